package cn.belrotor.launcher2;

import android.graphics.Point;
import android.view.View;

public class DragView  {
	private int width;
	private int height;
	public View dragImage;
	
	private int   scaledWidth;
	private int   scaledHeight;
	private Point position;

	private View dragSourceView;

	final DragController controller;
	
	public DragView(DragController controller){
		this.controller = controller;
		position = new Point();
	}
	
	public int getScaledWidth(){
		return scaledWidth;
	}
	
	public void setScale(float scale){
		this.scaledWidth = (int) (this.width * scale);
		this.scaledHeight = (int) (this.height * scale);
	}

	public void setPosition(int offsetX, int offsetY) {
		position.x = offsetX;
		position.y = offsetY;
	}

	public void setDragSourceView(View dragSourceView) {
		this.dragSourceView = dragSourceView;
	}
	
	public int getScaledHeight(){
		return scaledHeight;
	}
	
	public void setSize(int width,int height) {
		this.width = width;
		this.height = height;
	}

	public View getDragSourceView() {
		return dragSourceView;
	}

	public Point getPosition() {
		return position;
	}
}
