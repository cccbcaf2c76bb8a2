/*
 * Registers a plugin service under PKG with a filter for the plugin action, UNREAD and the plugin
 * category. The shadow application is told to return a Messenger over PluginService when that
 * component is bound. getInstance must put the plugin in the static plugins map. bindPlugin must
 * then deliver request 1, and the plugin's reply must reach the response callback tagged with
 * UNREAD. unbindPlugin must send request 2 and notify the state listener. Messages pass through
 * the main looper, so it is idled after each call, and tearDown releases the manager after the
 * test.
 */
package mobi.ralvoto.launchercommon.plugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PluginManager with a plugin app registered in the package manager: it finds it, binds it, and
 * hands its unread-count reply to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
	static final String PKG = "mobi.ralvoto.launchercommon.plugin.plugin.notification";
	static final String UNREAD = "mobi.ralvoto.launchercommon.intent.action.plugin.UNREAD_MSG";

	/** The plugin's side: answers every request with its unread count, and remembers the requests. */
	static class PluginService extends Handler {
		/**
		 * Records the what of each request in arrival order, which the test compares after bind
		 * and after unbind.
		 */
		final List<Integer> received = new ArrayList<Integer>();

		PluginService() {
			// Bound to the main looper, so requests are handled only when the test idles it.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			received.add(msg.what);
			// A reply is sent only when the request carries a replyTo Messenger; the unread count
			// is always 7, and the bundle names PKG as the sender.
			if (msg.replyTo != null) {
				Message reply = Message.obtain(null, 4097);
				Bundle data = new Bundle();
				data.putInt("UnreadCount", 7);
				data.putString("plugin.package", PKG);
				reply.setData(data);
				try {
					msg.replyTo.send(reply);
				} catch (RemoteException e) {
					// Turns a failed send into a test failure instead of losing the reply
					// silently.
					throw new AssertionError(e);
				}
			}
		}
	}

	@After
	public void tearDown() {
		PluginManager.release(RuntimeEnvironment.getApplication());
	}

	@Test
	public void bindsAnInstalledPluginAndPassesOnItsReplies() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName service = new ComponentName(PKG, PKG + ".UnreadService");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addServiceIfNotPresent(service);
		IntentFilter filter = new IntentFilter("mobi.ralvoto.launchercommon.intent.action.plugin.PLUGIN");
		filter.addAction(UNREAD);
		filter.addCategory("mobi.ralvoto.launchercommon.intent.category.PLUGIN");
		pm.addIntentFilterForService(service, filter);
		PluginService plugin = new PluginService();
		// Binding to this component hands back this binder, so the manager's messages reach
		// PluginService.
		shadowOf(app).setComponentNameAndServiceForBindService(service, new Messenger(plugin).getBinder());

		PluginManager manager = PluginManager.getInstance(app);
		assertTrue(PluginManager.plugins.containsKey(PKG));
		final List<String> replies = new ArrayList<String>();
		manager.setResponseHandler(new PluginMessageCallback() {
			@Override
			public void onPluginMessage(String action, int what, Message msg) {
				replies.add(action + " " + what + " " + msg.getData().getInt("UnreadCount"));
			}
		});
		// The 1 passed here is the what that the plugin is expected to record.
		manager.bindPlugin(UNREAD, true, 1, null);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(((PluginInfo) PluginManager.plugins.get(PKG)).bound);
		// Exactly one request before unbinding, with what 1.
		assertEquals("[1]", plugin.received.toString());
		assertEquals("[" + UNREAD + " 4097 7]", replies.toString());

		final List<String> unbound = new ArrayList<String>();
		manager.stateListener = new PluginStateListener() {
			@Override
			public void onPluginUnbound(String action) {
				unbound.add(action);
			}
		};
		// The 2 is the what of the request that the plugin must receive on unbinding, and the call
		// must return true.
		assertTrue(manager.unbindPlugin(UNREAD, 2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, (int) plugin.received.get(1));
		assertEquals("[" + UNREAD + "]", unbound.toString());
	}
}
