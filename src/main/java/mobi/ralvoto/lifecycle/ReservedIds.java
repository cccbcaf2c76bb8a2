/*
 * Message codes read from the lifecycle handler's what field, plus the ids passed as arg1 that
 * become the manager's cancelId.
 */
package mobi.ralvoto.lifecycle;

public final class ReservedIds {
	public static final int MESSAGE_NOTIFY        = 10001;
    public static final int MESSAGE_MANUAL_CHECK_START   = 10002;
    public static final int MESSAGE_CHECK_START   = 10003;
    public static final int MESSAGE_STOP          = 10004;
    public static final int MESSAGE_MARKET        = 10006;
    
    public static final int VALUE_FORCE_STOP_ID    = 10004;
    public static final int VALUE_MANUAL_START_ID  = 10005;
}
