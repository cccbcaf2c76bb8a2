/*
 * Reads package-to-score pairs from an XML resource and writes them onto matching applications as
 * sort orders. parseScores prefers the parser and attribute ids held by LauncherConfig, and falls
 * back to this object's own XML resource and styleable. applyScores first gives each uninstalled
 * application order 50. It then resolves each score entry's package to components and applies the
 * score to the first component that matches an application. The list is changed in place, and a
 * parse failure leaves it untouched.
 */
package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.android.internal.util.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;

import cn.belrotor.launcher2.util.ComponentResolver;
import cn.belrotor.launcher2.util.DebugLog;
import mobi.ralvoto.launcher.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ApplicationScore {
    int resId;
    Context context;
    public ApplicationScore(Context context, int resId) {
        this.resId = resId;
        this.context = context;
    }

    private ArrayList parseScores()
    {
        // Set only when the parser is opened here, so the finally block closes that one and leaves
        // LauncherConfig's shared parser open.
        XmlResourceParser ownParser = null;
        try {
            ArrayList scores = new ArrayList();

            XmlResourceParser parser = LauncherConfig.getInstance(context).desktopIconOrderXml;
            int[] styleableArray = LauncherConfig.getInstance(context).styleableIds;

            if (parser == null) {
                parser = context.getResources().getXml(this.resId);
                ownParser = parser;
                // The fallback styleable goes with the fallback XML; index 0 is read as the
                // package name and index 1 as the score.
                styleableArray = R.styleable.ApplicationScore;
            }
            AttributeSet attrs = Xml.asAttributeSet(parser);
            XmlUtils.beginDocument(parser, "applicationscore");

            // Depth of the root element; the loop ends at the END_TAG that returns to this depth,
            // or at end of document, so nested application elements are found too.
            final int depth = parser.getDepth();

            int type;
            while (((type = parser.next()) != XmlPullParser.END_TAG ||
                    parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {

                if (type != XmlPullParser.START_TAG) {
                    continue;
                }

                final String name = parser.getName();
                if ("application".equals(name)) {

                    TypedArray a = context.obtainStyledAttributes(attrs, styleableArray);
                    ScoreEntry e = new ScoreEntry(this);
                    e.packageName = a.getString(0);
                    // A missing score attribute gives 0.
                    e.score = a.getInteger(1, 0);
                    a.recycle();
                    scores.add(e);
                }
            }
            return scores;
        } catch (XmlPullParserException e) {
            DebugLog.log("Launcher.ApplicationScore", "Got exception parsing favorites.", e);
        } catch (IOException e) {
            DebugLog.log("Launcher.ApplicationScore", "Got exception parsing favorites.", e);
        } finally {
            if (ownParser != null) {
                ownParser.close();
            }
        }
        // Reached only after a parse exception; applyScores treats null as having no scores.
        return null;
    }

    public void applyScores(ArrayList applications) {
        ArrayList scores = parseScores();
        if (scores != null) {
            int appCount = applications.size();
            for (int i = 0; i < appCount; i++) {
                ApplicationInfo application = (ApplicationInfo)applications.get(i);
                if (!application.isInstalled())
                    application.setSortOrder(50);
            }

            int scoreCount = scores.size();
            appCount = applications.size();
            for (int i = 0; i < scoreCount; i++) {
                ScoreEntry score = (ScoreEntry)scores.get(i);

                ArrayList components = ComponentResolver.getInstance(context).getComponents(score.packageName);
                int componentCount = components.size();
                // Stops after the first component that matches an application, so one score entry
                // sets at most one application, and a package with no listed component changes
                // nothing.
                for (int j = 0; j < componentCount; j++) {
                    ComponentName name = (ComponentName)components.get(j);

                    boolean apply = false;
                    for (int k = 0; k < appCount; k++) {
                        ApplicationInfo application = (ApplicationInfo)applications.get(k);
                        if (name.getClassName().equals(application.getComponentName().getClassName()) && name.getPackageName().equals(application.getComponentName().getPackageName())) {
                            application.setSortOrder(score.score);
                            apply = true;
                            break;
                        }
                    }
                    if (apply) break;
                }
            }

            scores.clear();
        }
    }
}
