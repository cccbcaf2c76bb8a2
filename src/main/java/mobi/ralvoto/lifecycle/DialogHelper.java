/*
 * Builds and shows the app's localized dialogs. Each show method reads its title and message
 * strings from LicenseManager's language resources. It formats the app label, and sometimes the
 * lifecycle date, into the message, then passes button string ids and click listeners to
 * showDialog. showDialog calls buildDialog, which inflates the content view and sizes its height
 * to the text. It then calls showTask, which pushes the created dialog onto TaskUI and launches
 * it. A button id of 0 or less leaves that button out.
 */
package mobi.ralvoto.lifecycle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.ralvoto.lifecycle.dialog.DialogBuilder;
import mobi.ralvoto.license.LicenseManager;
import mobi.ralvoto.utils.TaskUI;

public class DialogHelper {

    /**
     * Close-only dialog with the status title and message; passing 0 as the negative id leaves
     * that button out.
     */
    public static void showStatusDialog(Context context) {
    	String messageTemplate = getResources(context).getString(StringIds.statusMessage);
    	String message = String.format(messageTemplate, LicenseManager.getAppLabel(context));
    	String title = getResources(context).getString(StringIds.statusTitle);
    	
        showDialog(context,  title,
                             message, 
                             StringIds.buttonClose, 
                             null, 
                             0, 
                             null);
    }

    /**
     * Resolves the title and message string ids through the language resources, then shows them
     * with the given buttons.
     */
    public static void showDialogById(Context context, 
    								  int titleId, 
    								  int messageId,
                                      int btnOK,
                                      View.OnClickListener listenerOK, 
                                      int btnCancel,
                                      View.OnClickListener listenerCancel) {
    	String title = getResources(context).getString(titleId);
    	String message = getResources(context).getString(messageId);
    	
        showDialog(context, title, 
        					message, 
        					btnOK,
                            listenerOK, 
                            btnCancel, 
                            listenerCancel);
    }

    /**
     * Chooses between two dialogs by lifecycle date. A date before the cutoff built below shows
     * the date message with the formatted date, plus a negative button wired to listener. Any
     * later date shows the status message, and because btnCancel stays 0 the listener is not
     * attached.
     */
    public static void showDateDialog(Context context, View.OnClickListener listener) {
    	String message;
    	String dialogTitle;
    	String messageTemplate;
    	int    btnCancel = 0;
        Date   lifecycle = LicenseManager.getLifecycleDate(context);
        
        // The deprecated Date constructor counts years from 1900, which is why 1900 is subtracted
        // here.
        Date firstDate = new Date(2113 - 1900, 0, 1);
        
        if (lifecycle.before(firstDate)) {
        	messageTemplate  = getResources(context).getString(StringIds.dateMessage);
        	SimpleDateFormat dateFormat 
			                 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The template takes the app label first and the lifecycle date, formatted as
            // yyyy-MM-dd HH:mm:ss, second.
            message = String.format(messageTemplate, LicenseManager.getAppLabel(context), dateFormat.format(lifecycle));
            
            dialogTitle   = getResources(context).getString(StringIds.dateTitle);
            btnCancel     = StringIds.buttonNegative;
        } else {
        	messageTemplate  = getResources(context).getString(StringIds.statusMessage);
        	message = String.format(messageTemplate, LicenseManager.getAppLabel(context));
        	
        	dialogTitle   = getResources(context).getString(StringIds.statusTitle);
        }
        
        showDialog(context, dialogTitle, message, StringIds.buttonClose, null, btnCancel, listener);

    }
    
    /**
     * The positive button gets listenerOK and the close button gets listenerCancel.
     */
    public static void showDefaultDialog(Context context, 
            							 View.OnClickListener listenerOK,
            							 View.OnClickListener listenerCancel) {
    	showDialogById(context, StringIds.defaultTitle, StringIds.defaultMessage, StringIds.buttonPositive, listenerOK, StringIds.buttonClose, listenerCancel);
    }

    public static void showDialog(Context context, 
   			                    String title,
	                            String message, 
	                            int btnOK,
	                            View.OnClickListener listenerOK, 
	                            int btnCancel,
	                            View.OnClickListener listenerCancel) {

    	DialogBuilder builder = buildDialog(context, title, message, btnOK, listenerOK, btnCancel, listenerCancel);
    	showTask(context, builder);
    }
    
    /**
     * Pushes the created dialog onto TaskUI before launching TaskUI with the given context.
     */
    public static void showTask(Context context, DialogBuilder builder) {
    	TaskUI.push(builder.create());
    	TaskUI.launch(context);
    }

    public static DialogBuilder buildDialog(Context context, 
            String title,
            String message, 
            int btnOK,
            View.OnClickListener listenerOK, 
            int btnCancel,
            View.OnClickListener listenerCancel) {
    	// Inflated with a null parent and not attached; DialogBuilder receives it as the content
    	// view.
    	View dialogView = LayoutInflater.from(context)
    		      .inflate(LayoutRes.dialogContent, null, false);
    	    TextView textView = (TextView)dialogView.findViewById(
    	    		ViewRes.message);
    	    textView.setText(message);

    	   	Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	   	// Width is 90% of the display in landscape (width greater than height) and 95%
    	   	// otherwise; for example, 1080 wide by 1920 high gives 1026.
    	   	int dialogWidth = display.getWidth() > display.getHeight() ? (int) (display.getWidth() * 0.9f)
    	   			: (int) (display.getWidth() * 0.95f);
    	   	
    	   	int textSize = (int)textView.getTextSize();
    	   	Paint paint = new Paint();
    	   	paint.setTextSize(textSize);
    	   	// Measures the whole message as one line, using a fresh Paint set only to the
    	   	// TextView's text size.
    	   	int textWidth = (int)paint.measureText(textView.getText().toString());
    	   	
    	   	// Height from the number of text lines plus three, capped at twelve lines
    	   	int calculateHeight = (int)((Math.ceil((double)textWidth / (dialogWidth - textSize*5)) + 3.0) * textSize);
    	   	// Example: text size 40, dialog width 1026 and text width 3000 give ceil(3000 / 826) =
    	   	// 4 lines, so (4 + 3) * 40 = 280, which is under the 12 * 40 = 480 cap. If the width
    	   	// left after five text sizes is exactly zero, the double division gives infinity, the
    	   	// int cast saturates, and the cap applies.
    	   	int maxHeight = calculateHeight > textSize*12 ? textSize*12 : calculateHeight;

    	   	// setCancelable(false) is applied to every dialog built here.
    	   	DialogBuilder builder = new DialogBuilder(context)
    			.setTitle(title)
    			.setCancelable(false)
    			.setContentView(dialogView)
    			.setHeight(maxHeight)
    			.setGravity(Gravity.CENTER);

    	// A button id of 0, as the status and date-tip dialogs pass, skips that button and its
    	// listener.
    	if(btnOK > 0)
    		builder.setPositiveButton(getResources(context).getString(btnOK), listenerOK);
    	if(btnCancel > 0)
    		builder.setNegativeButton(getResources(context).getString(btnCancel), listenerCancel);
    	return builder;
	}
    
    /**
     * Same message as the early branch of showDateDialog, but shown unconditionally with only a
     * close button and no listener.
     */
    public static void showDateTip(Context context) {
    	String messageTemplate
    	 = getResources(context).getString(StringIds.dateMessage);
		Date lifecycle = LicenseManager.getLifecycleDate(context);
		SimpleDateFormat dateFormat 
		 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String message = String.format(messageTemplate, LicenseManager.getAppLabel(context), dateFormat.format(lifecycle));
		String dialogTitle = getResources(context).getString(StringIds.dateTitle);
		showDialog(context, 
				   dialogTitle,
				   message, 
				   StringIds.buttonClose, 
				   null, 
				   0, 
				   null);
    }

    /**
     * The positive button runs listenerRater; the negative button uses the rate-specific label and
     * runs listenerCancel.
     */
    public static void showRateDialog(Context context, View.OnClickListener listenerRater,
                                      View.OnClickListener listenerCancel) {
    	String messageTemplate = getResources(context).getString(StringIds.rateMessage);
    	String message = String.format(messageTemplate, LicenseManager.getAppLabel(context));
    	String dialogTitle = getResources(context).getString(StringIds.rateTitle);
        showDialog(context, 
        		   dialogTitle, 
        		   message, 
                   StringIds.buttonPositive, 
                   listenerRater, 
                   StringIds.buttonRateNegative, 
                   listenerCancel);
    }
    
    /**
     * Every string lookup in this class goes through here, so all texts come from LicenseManager's
     * language resources.
     */
    public static Resources getResources(Context context) {
    	return LicenseManager.getLanguageResources(context);
    }

    /**
     * Reuses the rate title, with the update message and the plain cancel label.
     */
    public static void showUpdateDialog(Context context, View.OnClickListener listenerRater,
                                      View.OnClickListener listenerCancel) {
    	
    	String messageTemplate = getResources(context).getString(StringIds.updateMessage);
    	String message = String.format(messageTemplate, LicenseManager.getAppLabel(context));
    	String dialogTitle = getResources(context).getString(StringIds.rateTitle);
        showDialog(context, 
        		   dialogTitle, 
        		   message, 
                   StringIds.buttonPositive, 
                   listenerRater, 
                   StringIds.buttonCancel, 
                   listenerCancel);
    }

    /**
     * Exit confirmation built from fixed string ids, with no app label formatted in.
     */
    public static void showExitDialog(Context context, 
                                      View.OnClickListener listenerOK,
                                      View.OnClickListener listenerCancel) {
    	showDialogById(context, StringIds.exitTitle, StringIds.exitMessage, StringIds.buttonPositive, listenerOK, StringIds.buttonCancel, listenerCancel);
    }
    
    /**
     * Help text with the app label formatted in; the positive and negative buttons carry the two
     * listeners.
     */
    public static void showHelpDialog(Context context, 
    								  View.OnClickListener listenerOK,
    								  View.OnClickListener listenerCancel) {
    	String messageTemplate = getResources(context).getString(StringIds.helpMessage);
    	String message = String.format(messageTemplate, LicenseManager.getAppLabel(context));
    	String dialogTitle = getResources(context).getString(StringIds.helpTitle);
        showDialog(context, 
        		   dialogTitle, 
        		   message, 
                   StringIds.buttonPositive, 
                   listenerOK, 
                   StringIds.buttonNegative, 
                   listenerCancel);
    }
    
    /**
     * Alarm type 1 swaps in the custom dialog with the same listeners; any other type shows the
     * prompt title and message.
     */
    public static void showPromptDialog(Context context, 
    									View.OnClickListener listenerOK,
    									View.OnClickListener listenerCancel) {
    	if (LicenseManager.getAlarmType(context) == 1) {
    		showCustomDialog(context, listenerOK, listenerCancel);
    	} else {
    		String messageTemplate = getResources(context).getString(StringIds.promptMessage);
    		String message = String.format(messageTemplate, LicenseManager.getAppLabel(context));
    		String dialogTitle = getResources(context).getString(StringIds.promptTitle);
    		showDialog(context, 
    				   dialogTitle, 
    				   message, 
    				   StringIds.buttonPositive, 
    				   listenerOK, 
    				   StringIds.buttonNegative, 
    				   listenerCancel);
    	}
    }
    
    /**
     * Same alarm-type switch as showPromptDialog, but the default branch shows the notice message
     * under the prompt title.
     */
    public static void showNoticeDialog(Context context, 
			                            View.OnClickListener listenerOK,
			                            View.OnClickListener listenerCancel) {
    	if (LicenseManager.getAlarmType(context) == 1) {
    		showCustomDialog(context, listenerOK, listenerCancel);
    	} else {
    		String messageTemplate = getResources(context).getString(StringIds.noticeMessage);
    		String message = String.format(messageTemplate, LicenseManager.getAppLabel(context));
    		String dialogTitle = getResources(context).getString(StringIds.promptTitle);
    		showDialog(context, 
    				   dialogTitle, 
    				   message, 
    				   StringIds.buttonPositive, 
    				   listenerOK, 
    				   StringIds.buttonNegative, 
    				   listenerCancel);
    	}
    }
    
    /**
     * Prompt title with the custom message and a custom negative label; the prompt and notice
     * dialogs also show this when the alarm type is 1.
     */
    public static void showCustomDialog(Context context, 
            							View.OnClickListener listenerOK,
            							View.OnClickListener listenerCancel) {
        
    	String messageTemplate = getResources(context).getString(StringIds.customMessage);
    	String message = String.format(messageTemplate, LicenseManager.getAppLabel(context));
    	String dialogTitle = getResources(context).getString(StringIds.promptTitle);
        showDialog(context, 
        		   dialogTitle, 
        		   message, 
                   StringIds.buttonPositive, 
                   listenerOK, 
                   StringIds.buttonCustomNegative, 
                   listenerCancel);
    }
}
