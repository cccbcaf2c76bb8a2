/*
 * Custom view for a four-digit PIN pad laid out as a 5×3 grid. The top row holds four password
 * slots and a delete key, and the two lower rows hold digits 0–4 and 5–9. A touch goes to the cell
 * under the finger, and the cell hit on down keeps the later move and up events; a key counts when
 * it is released. Each release drives a small state machine (NotInput, Input_1 to Input_3,
 * InputDone) that fills or clears slots and hands the finished four-digit string to the
 * PasswordListener. Colours and sizes come from resources, and cell bounds are computed in
 * onSizeChanged.
 */
package cn.belrotor.launcher2.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.belrotor.launcher2.R;

import java.util.ArrayList;

public class IPhoneLockPasswordView extends View {
	private Context context = null;

	/**
	 * Constructor used for layout inflation; all setup happens in initView.
	 */
	public IPhoneLockPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Builds the cells in a fixed order (four slots, delete, ten digits), which is also the order
	 * hit testing and drawing walk. It then loads colours and dimensions from resources.
	 */
	private void initView(Context context)
	{
		this.context = context;

		// build keys
		this.cells = new ArrayList();

        this.passwordCells = new PasswordSlot[4];
        for(int i=0; i<4; i++) {
        	// build password cell
        	this.passwordCells[i] = new PasswordSlot(this, 0+i, -1, i, false);
        	this.addCell(this.passwordCells[i]);
        }

        this.deleteCell = new DeleteKey(this, 15, 10, 0, true);
        this.addCell(this.deleteCell);

        this.digitCells = new DigitKey[10];
        for(int i=0; i<10; i++) {
        	// build digit cell
        	this.digitCells[i] = new DigitKey(this, 0+i, i, i, true);
        	this.addCell(this.digitCells[i]);
        }
        
        // 1. paint
        this.paint = new Paint();
        
        // 2. color
        final Resources res = this.context.getResources();
        this.borderColor = res.getColor(R.color.iphone_lock_border);
        this.gridColor = res.getColor(R.color.iphone_lock_grid);
        
        this.pinkColor = res.getColor(R.color.iphone_lock_pink);
        this.blueColor = res.getColor(R.color.iphone_lock_blue);
        this.grayColor = res.getColor(R.color.iphone_lock_gray);
        this.transparentColor = res.getColor(R.color.iphone_lock_transparent);
        
        // 3. ratio
        final float ratio = res.getInteger(R.integer.iphone_lock_ratio_base);
        this.borderStrokeWidth = res.getInteger(R.integer.iphone_lock_border_stroke_width)/ratio;
        this.gridStrokeWidth = res.getInteger(R.integer.iphone_lock_grid_stroke_width)/ratio;
        this.cellInnerRatio = res.getInteger(R.integer.iphone_lock_cell_inner_ratio)/ratio;
        this.pressedRingRadius = res.getInteger(R.integer.iphone_lock_pressed_ring_radius) / ratio;
        this.pressedRingStrokeWidth = res.getInteger(R.integer.iphone_lock_pressed_ring_stroke_width) / ratio;
        this.cornerRadiusX = res.getInteger(R.integer.iphone_lock_corner_radius_x)/ratio;
        this.cornerRadiusY = res.getInteger(R.integer.iphone_lock_corner_radius_y)/ratio;
        this.ringStrokeWidth = res.getInteger(R.integer.iphone_lock_ring_stroke_width)/ratio;
        this.ringRadius = res.getInteger(R.integer.iphone_lock_ring_radius)/ratio;
        this.dotRadius = res.getInteger(R.integer.iphone_lock_dot_radius)/ratio;
        this.dotStrokeWidth = res.getInteger(R.integer.iphone_lock_dot_stroke_width)/ratio;
        
        // 4.
        this.inputState = InputState.NotInput;
        
        // 5.
        this.listener = null;
        
        // 6.
        this.activeCell = null;

        // size
        this.width = this.getWidth();
        this.height = this.getHeight();
        this.cellWidth = this.width/5;
        this.cellHeight = this.height/3;
	}

	/**
	 * Registers a cell for hit testing and drawing and sets its parent, which dispatchTouchEvent
	 * uses to invalidate the cell's area.
	 */
	private void addCell(KeyCell cell)
    {
        if(this.cells == null)
        {
                this.cells = new ArrayList();
        }
        this.cells.add(cell);

        cell.parent = this;
    }
	
	/**
	 * True only for ids 0 through 9. The state machine uses it to tell digit presses from the
	 * delete id.
	 */
	private static boolean isDigitKey(int key)	{
		if( (0==key) ||
			(1==key) ||
			(2==key) ||
			(3==key) ||
			(4==key) ||
			(5==key) ||
			(6==key) ||
			(7==key) ||
			(8==key) ||
			(9==key) )
			return true;
		else
			return false;
	}

    /**
     * Marks all four slots empty with the sentinel -9999 and returns to NotInput. In this class it
     * is the only way to accept a new PIN after InputDone.
     */
    public final void reset() 
    {
    	for(int i=0; i<passwordCells.length; i++) {
    		passwordCells[i].setKey(-9999);
    	}
    	
    	// 5. set state to init state
    	inputState = InputState.NotInput;		
    }

    
	/**
	 * Null is allowed. With no listener, the fourth digit still moves to InputDone but nothing is
	 * reported.
	 */
	public final void setListener(PasswordListener listener) {
		this.listener = listener;
	}

	/**
	 * Always returns true, so the view consumes every touch sequence it receives.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) 
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Masking with 0xff strips the pointer index bits, so multi-touch variants compare as the
        // plain action.
        int action = event.getAction()&0xff;

        // Figure out which cell is hit.
        KeyCell hitCell = null;		
        // The first cell in creation order whose bounds contain the point wins.
        for(int i=0; i<this.cells.size(); i++) {
        	KeyCell c = (KeyCell)this.cells.get(i);
        	if(c.bounds.contains(x, y))
        	{
        		hitCell = c;
        		break;
        	}
        }

        // If there's an active cell, move and up events go there.
        KeyCell targetCell = hitCell;
        // The cell hit on ACTION_DOWN becomes active and gets the following move and up even if
        // the finger has left it. ACTION_UP or ACTION_CANCEL clears it. A down outside all cells
        // leaves no active cell.
        if(this.activeCell==null) {
                switch(action) {
                case MotionEvent.ACTION_DOWN:
                        this.activeCell = hitCell;
                        targetCell = hitCell;
                        break;
                }
        } else {
                switch(action) {
                case MotionEvent.ACTION_MOVE:
                        targetCell = this.activeCell;
                        break;
                case MotionEvent.ACTION_UP:
                        targetCell = this.activeCell;
                        this.activeCell = null;
                        break;
                case MotionEvent.ACTION_CANCEL:
                        targetCell = this.activeCell;
                        this.activeCell = null;
                        break;
                }
        }

        if(targetCell!=null) {
        	if(targetCell.enabled) 
	        {
	        	switch(event.getAction())
	        	{
	        		case MotionEvent.ACTION_DOWN:
	        		{
	        			targetCell.pressed = true;
	        			targetCell.parent.invalidate(targetCell.bounds);
	        		}break;
	        		// Input happens on release, so a press dragged off a key and lifted elsewhere
	        		// still counts for the key first pressed.
	        		case MotionEvent.ACTION_UP:
	        		{
	        			// 2. update cell state
	        			targetCell.pressed = false;
	        			
	        			// 3. export input key value
	        			IPhoneLockPasswordView owner = targetCell.owner;
	        			int key = targetCell.key;
	        			int id = targetCell.id;	
	        			
	        			// 1. update state from hit key
	        			// 4. sync model's state with input key value
	        			if(InputState.NotInput==owner.inputState)	{
        					if(isDigitKey(id))
	        				{
	        					owner.inputState = InputState.Input_1;
	        					owner.passwordCells[0].setKey(key);
	        				}
	        			}else if(InputState.Input_1==owner.inputState)	{
	        				if(isDigitKey(id)) {
	        					owner.inputState = InputState.Input_2;
	        					owner.passwordCells[1].setKey(key);
	        				}else if(10==id)	{
	        					owner.inputState = InputState.NotInput;
	        					owner.passwordCells[0].setKey(-9999);
	        				}
	        			}else if(InputState.Input_2==owner.inputState) {
	        				if(isDigitKey(id)) {
	        					owner.inputState = InputState.Input_3;
	        					owner.passwordCells[2].setKey(key);
	        				}else if(10==id) {
	        					owner.inputState = InputState.Input_1;
	        					owner.passwordCells[1].setKey(-9999);
	        				}
	        			}else if(InputState.Input_3==owner.inputState) {
	        				if(isDigitKey(id)) {
	        					owner.inputState = InputState.InputDone;
	        					owner.passwordCells[3].setKey(key);
	        					
	        					if(null!=owner.listener)	{
	        						// Each slot key is printed in decimal, so keys 1, 2, 0, 9 give
	        						// "1209". The listener is called only here, once per completed
	        						// entry.
	        						String input = String.format("%d%d%d%d", 
	        								owner.passwordCells[0].key, owner.passwordCells[1].key, owner.passwordCells[2].key, owner.passwordCells[3].key);
	        						owner.listener.onPasswordEntered(input);
	        					}
	        				}else if(10==id) {
	        					owner.inputState = InputState.Input_2;
	        					owner.passwordCells[2].setKey(-9999);
	        				}
	        			}
	        			targetCell.parent.invalidate(targetCell.bounds);
	        		}break;
	        		// Cancel only clears the pressed look; no key is entered.
	        		case MotionEvent.ACTION_CANCEL:
	        		{
	        			targetCell.pressed = false;
	        			targetCell.parent.invalidate(targetCell.bounds);
	        		}break;
	        	}
	        }
        }

        return true;
    }

    /**
     * Cells are drawn first, then the grid lines and the rounded frame on top of them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	RectF r = new RectF();
    	
    	// 0. turn on ANTI flag
    	this.paint.setAntiAlias(true);
    	
    	// 1. draw each key cell
        for(int i=0; i<this.cells.size(); i++) {
            KeyCell cell = (KeyCell)this.cells.get(i);
            
            cell.draw(canvas);
        }
        
        // 3. draw grid
        this.paint.setStrokeWidth(this.gridStrokeWidth);
        this.paint.setColor(this.gridColor);
        // Horizontal lines at one and two cell heights span the full width. Vertical lines start
        // below the top row, so the slots and the delete key share one undivided band.
        for(int i=1; i<3; i++)	{
        	float y = this.cellHeight*i;
        	canvas.drawLine(0, y, this.width, y, this.paint);
        }
        for(int i=1; i<5; i++)	{
        	float x = this.cellWidth*i;
        	canvas.drawLine(x, this.cellHeight*1, x, this.height, this.paint);
        }
        
        // 4. draw round rect frame
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.borderStrokeWidth);
        this.paint.setColor(this.borderColor);
        
        r.left = 0; r.top = 0; r.right = this.width; r.bottom = this.height;
        
        canvas.drawRoundRect(r, this.cornerRadiusX, this.cornerRadiusY, this.paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
    	this.width = w;
    	this.height = h;
    	this.cellHeight = this.height/3;
    	this.cellWidth = this.width/5;
    	
    	// Top-row cells are shrunk by cellInnerRatio and centred in their column; e.g. a cellWidth
    	// of 100 with a ratio of 0.8 gives innerX 80 and marginX 10.
    	final int innerX = (int)(this.cellWidth*this.cellInnerRatio);
    	final int innerY = (int)(this.cellHeight*this.cellInnerRatio);
    	final int marginX = (this.cellWidth-innerX)/2;
    	final int marginY = (this.cellHeight-innerY)/2;
    	
        final int digitCellWidth = this.width/5;
        final int digitCellHeight = this.cellHeight;

        // 1. password cells
        int i;
        for(i=0; i<this.passwordCells.length; i++)	{
        	// This equals marginX + i*(innerX + 2*marginX); with the numbers above, slot 2 starts
        	// at 10 + 160 + 40 = 210.
        	passwordCells[i].bounds.left = marginX + innerX*i + marginX*2*i;
        	passwordCells[i].bounds.top = marginY;
        	passwordCells[i].bounds.right = passwordCells[i].bounds.left + innerX;
        	passwordCells[i].bounds.bottom = passwordCells[i].bounds.top + innerY;
        }

        // 2. delete cell, placed right after the last password cell
        deleteCell.bounds.left = marginX + innerX*i + marginX*2*i;
        deleteCell.bounds.top = marginY;
        deleteCell.bounds.right = deleteCell.bounds.left + innerX;
        deleteCell.bounds.bottom = deleteCell.bounds.top + innerY;

        // 3. digit cells
        for(int j=0; j<this.digitCells.length; j++)	{
        	// j%5 picks the column and j/5 picks the row below the top one; e.g. j = 7 gives left
        	// = 2*cellWidth and top = 2*cellHeight.
        	digitCells[j].bounds.left = (j%5)*digitCellWidth;
        	digitCells[j].bounds.top = (1+j/5)*this.cellHeight;
        	digitCells[j].bounds.right = digitCells[j].bounds.left+digitCellWidth;
        	digitCells[j].bounds.bottom = digitCells[j].bounds.top+digitCellHeight;
        }
    }


    // key cells
    private PasswordSlot[] passwordCells;
    private DigitKey[] digitCells;
    private DeleteKey deleteCell;

    /**
     * Raw list of every cell in creation order; entries are cast back to KeyCell when read.
     */
    private ArrayList cells; 
    
    /**
     * The cell that got the current down event; it is set only between down and up or cancel.
     */
    private KeyCell activeCell;


    private PasswordListener listener;
        
    // state
    private InputState inputState;

    // paint
    Paint paint;
    
    // color (maybe should migrate to sub view)
    private int borderColor;
    private int gridColor;
    
    int pinkColor;
    int blueColor;
    int grayColor;
    int transparentColor;
    
    
    private float borderStrokeWidth;
    private float gridStrokeWidth;
    
    /**
     * Fraction of a column's width and height that a top-row cell takes up; see onSizeChanged.
     */
    private float cellInnerRatio;
    
    float pressedRingRadius;
    float pressedRingStrokeWidth;
    
    private float cornerRadiusX;
    private float cornerRadiusY;
    
    float ringStrokeWidth;
    float ringRadius;
    
    float dotRadius;
    float dotStrokeWidth;
    
   
    // information
    private int width;
    private int height;
    /**
     * One fifth of the width and one third of the height, set in onSizeChanged.
     */
    private int cellWidth;
    private int cellHeight;
    
}
