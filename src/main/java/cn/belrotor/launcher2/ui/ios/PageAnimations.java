/*
 * Applies transforms to each child of a ScrollContainer while its pages scroll. loadPreferences
 * must run first: it keeps the SharedPreferences and reads the effect index, which setWidgetEffect
 * later changes and saves. onPageScrolled picks the effect and applyEffect passes it to one of
 * nine routines. Index 9 uses a random effect from 0-8 and draws a new one each time the scroll
 * lands exactly half a page past a page boundary. Each routine asks the container for every
 * child's scroll progress and sets rotation, translation, scale or alpha, and it resets these when
 * progress is exactly -1, 0 or 1. All state is static and shared by every caller.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.SharedPreferences;
import android.util.FloatMath;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import cn.belrotor.launcher2.garden.EaseOutInterpolator;
import cn.belrotor.launcher2.garden.ScrollContainer;

import java.util.Random;

public final class PageAnimations {
    /**
     * Effect chosen by the user. Values 0-8 select a routine in applyEffect and 9 means random;
     * the value is loaded from and saved to widget_effect_position.
     */
    private static int effectType = 0;
    /**
     * Loaded from the allapps_scroll_effect key in loadPreferences, with a default of 0.
     */
    private static int allAppsEffect = 0;
    private static final Random random = new Random();
    /**
     * Effect in use while effectType is 9. It starts at 0 and is redrawn from 0-8, never repeating
     * the previous pick.
     */
    private static int randomEffect =0;
    /**
     * Offset at which randomEffect last changed, so repeated callbacks at the same half-page
     * offset do not redraw it again.
     */
    private static int  lastChangePosition;
    /**
     * Base camera distance. It is multiplied by the container's density, and by 5 more for the
     * cylinder effect, so 3D rotations keep a similar perspective across screen densities.
     */
    private static float cameraDistance = 1300.0f;
    /**
     * Scale target in fadeAndScale: as the step value nears 1, a page moving left shrinks toward
     * 74% of its size.
     */
    private static float pivotRatio = 0.74f;
    /**
     * These three interpolators are used only by fadeAndScale. This one shapes the shrink, and the
     * next two shape the fade of pages on the left and on the right of centre.
     */
    private static final EaseOutInterpolator softInterpolator = new EaseOutInterpolator(0.5f);
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(0.9f);
    private static final  DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(4);
    /**
     * Set by loadPreferences and null until then, which setWidgetEffect checks.
     */
    private static SharedPreferences prefs;

    /**
     * Stores the effect index and saves it with commit, which writes synchronously.
     * loadPreferences must have run first, otherwise a RuntimeException is thrown.
     */
    public static void setWidgetEffect(int flag){
        PageAnimations.effectType = flag;
        if(prefs == null){
            throw  new java.lang.RuntimeException("Error: DO NOT call this method before PageAnimationFactory.initialize() is being call");
        }
        prefs.edit().putInt("widget_effect_position",flag).commit();
    }

    /**
     * Keeps the preferences for later writes and loads both effect indices. Both default to 0,
     * which only resets transforms.
     */
    public static void loadPreferences(SharedPreferences prefs){
        PageAnimations.prefs = prefs;
        effectType = PageAnimations.prefs.getInt("widget_effect_position",0);
        allAppsEffect = PageAnimations.prefs.getInt("allapps_scroll_effect",0);
    }


    public static void onPageScrolled(ScrollContainer container,int offset){
        // The current effect is applied before any random switch, so a newly drawn effect only
        // takes hold on the next scroll callback.
        applyEffect(container,offset,effectType != 9?effectType:randomEffect);
        if(effectType ==9 ){
            // Example: width 1080 and offset 1620 give (540 + 1620) % 1080 = 0, so the switch
            // fires exactly half a page past the first page boundary.
            int center = (container.getMeasuredWidth() / 2 + offset) % container.getMeasuredWidth();
            if (center == 0 && lastChangePosition != offset) {
                lastChangePosition = offset;
                int oldNum = randomEffect;
                // Draws again until the value differs, so with nine options the effect always
                // changes.
                do {
                    randomEffect = random.nextInt(9);
                } while (randomEffect == oldNum);
                // Clears transforms left by the old effect, because the new one may set different
                // properties and would not overwrite them.
                resetTransforms(container, offset);
            }
        }
    }

    /**
     * Dispatches by index and logs each call. Any index outside 0-8 leaves the children untouched.
     */
    private static void applyEffect(ScrollContainer container,int scrollOffset,int type){
    Log.d("masa","center " + scrollOffset+"type:"+type);
        switch (type){
            case 0:
                resetTransforms(container,scrollOffset);
                break;
            case 1:
                cylinderRotate(container,scrollOffset);
                break ;
            case 2:
                fadeAndScale(container,scrollOffset);
                break ;
            case 3:
                rotateYByAngle(container,scrollOffset);
                break ;
            case 4:
                slideAndFade(container,scrollOffset);
                break ;
            case 5:
                 slideRotateY(container,scrollOffset);
              break ;
            case 6:
                 slideRotateX(container,scrollOffset);
                break ;
            case 7:
                zoomStack(container,scrollOffset);
                break ;
            case 8:
                scaleSlide(container,scrollOffset);
                break ;
        }
    }

    /**
     * Clears rotation, translation, scale and alpha; pivot is left as it is. LinearLayout
     * children are skipped here and in every effect.
     */
    private static void resetTransforms(ScrollContainer container,final int centerPosition){
        int childCount = container.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            View child = (View)container.getChildAt(i);
            if(child != null && !(child instanceof LinearLayout)){
                child.setRotationX(0);
                child.setRotationY(0);
                child.setTranslationX(0);
                child.setTranslationY(0);
                child.setScaleX(1.0f);
                child.setScaleY(1.0f);
                child.setAlpha(1.0f);
            }
        }
    }

    /**
     * Rotates each page about its Y axis by -90 degrees times its progress, and moves pivot and
     * translation together so the page swings around a shifted axis.
     */
    private static void cylinderRotate(ScrollContainer container,final int centerPosition){
        int childCount = container.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if(child != null && !(child instanceof LinearLayout)){
                float scrollProgress = container.getPageScrollProgress(centerPosition,child,i-1);
                // width holds the measured height here and serves only as pivotY. In the moving
                // case it is overwritten with the real width.
                int width = child.getMeasuredHeight();
                float pivotX ;
                float pivotY = (float)width / 2.0f;
                float translationX ;
                float rotationY;
                // The camera distance is five times that of the other effects, which softens the
                // perspective of the quarter turn.
                child.setCameraDistance(container.density * cameraDistance * 5);
                // Exact -1, 0 and 1 mean a page at rest, so it is reset. This also avoids dividing
                // by sin(0) below.
                if(scrollProgress == -1 || scrollProgress == 0 || scrollProgress == 1){
                    pivotX = child.getMeasuredWidth() / 2.0f;
                    translationX = rotationY = 0;
                }else {
                    width = child.getMeasuredWidth();
                    float dx = width / 2.0f;
                    // 1.57 is about pi/2, so angle reaches a quarter turn as progress goes from 0
                    // to 1.
                    float angle = 1.57f * scrollProgress;
                    // Example: width 1000 and progress 0.5 give dx 500 and angle about 0.785, so
                    // dist = 500 * 0.293 / 0.707 ≈ 207. That makes rotationY -45, translationX 500
                    // - 414 ≈ 86 and pivotX ≈ 707.
                    float dist = dx * (1 - FloatMath.cos(angle))/FloatMath.sin(angle);
                    rotationY = scrollProgress * -90;
                    translationX = scrollProgress * width - 2 * dist;
                    pivotX =  dx + dist;
                }
                child.setPivotX(pivotX);
                child.setPivotY(pivotY);
                child.setTranslationX(translationX);
                child.setRotationY(rotationY);
            }
        }
    }

    /**
     * Shrinks and moves pages that have negative progress, and fades pages on both sides. Pages
     * with positive progress keep full size and position.
     */
    private static void fadeAndScale(ScrollContainer container,final int centerPosition){
        for(int i = 0; i < container.getChildCount(); i++) {
            View child = (View)container.getChildAt(i);
            if(child != null && !(child instanceof LinearLayout)){
                float scrollProgress = container.getPageScrollProgress(centerPosition,child,i-1);
                child.setCameraDistance(cameraDistance * container.density);
                float alpha;
                float translationX;
                float scale;
                if(scrollProgress == -1 || scrollProgress == 0 || scrollProgress == 1){
                    scale = 1;
                    alpha = 1;
                    translationX = 0;
                }else  {
                    // pos is 0 for pages with positive progress and grows toward 1 as progress
                    // goes negative, so only negative progress changes the scale.
                    float pos = Math.abs(Math.min(scrollProgress, 0));
                    float step = softInterpolator.getInterpolation(pos);
                    // Linear blend between 1 and pivotRatio: step 0.5 gives 1 - 0.5 + 0.37 = 0.87.
                    scale = 1 - step + step * pivotRatio;
                    float offsetCorrector = Math.min(0, scrollProgress);
                    // Only negative progress moves the page. For example, -0.5 on width 1000 gives
                    // translationX -500, while positive progress gives 0.
                    translationX = offsetCorrector * child.getMeasuredWidth();
                    if(scrollProgress >= 0){
                        // The decelerate curve of 1 - progress keeps right-side pages almost
                        // opaque. Progress 0.5 gives 1 - 0.5^8 ≈ 0.996.
                        alpha = decelerateInterpolator.getInterpolation(1-scrollProgress);
                    }else{
                        // The accelerate curve of 1 - |progress| fades left-side pages sooner.
                        // Progress -0.5 gives 0.5^1.8 ≈ 0.29.
                        alpha = scrollProgress < 0 ? accelerateInterpolator.getInterpolation(1 - Math.abs(scrollProgress)) : 1 ;
                    }
                }
                child.setTranslationX(translationX);
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setAlpha(alpha);
            }
        }
    }

    /**
     * Tilts each page about its Y axis by 40 degrees times its progress, so 0.5 gives 20 degrees.
     * It sets no other property.
     */
    private static void rotateYByAngle(ScrollContainer container,final int centerPosition){
        int childCount = container.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            View child = (View)container.getChildAt(i);
            if(child != null && !(child instanceof LinearLayout)){
                float scrollProgress = container.getPageScrollProgress(centerPosition,child,i-1);
                int angle = 40;
                float rotationY;
                child.setCameraDistance(cameraDistance * container.density);
                if(scrollProgress == -1 || scrollProgress == 0 || scrollProgress == 1){
                    rotationY = 0;
                }else{
                    rotationY  = scrollProgress * angle;
                }
                child.setRotationY(rotationY);
            }
        }
    }

    /**
     * Fades pages linearly while rotating them up to 90 degrees against the scroll and moving them
     * by progress times width. Progress 0.25 on width 1000 gives alpha 0.75, rotationY -22.5 and
     * translationX 250.
     */
    private static void slideAndFade(ScrollContainer container,final int centerPosition){
        int childCount = container.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            View child = (View)container.getChildAt(i);
            if(child != null && !(child instanceof LinearLayout)){
                float scrollProgress = container.getPageScrollProgress(centerPosition,child,i-1);
                child.setCameraDistance(cameraDistance * container.density);
                float translationX;
                float alpha;
                float rotationY;
                if(scrollProgress == -1 || scrollProgress == 0 || scrollProgress == 1){
                    alpha = 1;
                    rotationY = translationX = 0;
                }else{
                    alpha =  1 - Math.abs(scrollProgress);
                    int angle = 90;
                    rotationY  = scrollProgress * -angle;
                    translationX = scrollProgress * child.getMeasuredWidth();
                }

                child.setTranslationX(translationX);
                child.setRotationY(rotationY);
                child.setAlpha(alpha);

            }
        }
    }

    /**
     * Flips pages about their Y axis by up to 180 degrees and hides them once they pass the
     * halfway point.
     */
    private static void slideRotateY(ScrollContainer container,final int center){

        int childCount = container.getChildCount();
        int offset = 0;
        // Page spacing comes from the left edges of the first two children. With fewer than two
        // children, offset stays 0 and pages do not move.
        if(childCount > 1) {
            offset = Math.abs(container.getChildAt(1).getLeft() - container.getChildAt(0).getLeft());
        }

        for(int i = 0; i < childCount; ++i) {
            View child = (View)container.getChildAt(i);
            if(child != null && !(child instanceof LinearLayout)){
                float scrollProgress = container.getPageScrollProgress(center,child,i-1);
                float alpha;
                float translationX;
                float rotationY;
                child.setCameraDistance(cameraDistance * container.density);
                if(scrollProgress == -1 || scrollProgress == 0 || scrollProgress == 1){
                        alpha = 1;
                        rotationY = translationX = 0;
                }else {
                    // Alpha is all or nothing: it is 1 while |progress| < 0.5 and 0 from 0.5 on,
                    // which is where the rotation reaches 90 degrees and the page is edge-on.
                    alpha = 1 - Math.abs(scrollProgress) > 0.5f ? 1 : 0;
                    int angle = 180;
                    rotationY= (float)-angle * scrollProgress;
                    // Translation follows the measured spacing: spacing 1080 and progress 0.3 give
                    // 324.
                    translationX = (float)offset * scrollProgress;
                }
                child.setTranslationX(translationX);
                child.setRotationY(rotationY);
                child.setAlpha(alpha);
            }
        }
    }

    /**
     * Works like slideRotateY but flips about the X axis. Spacing, the alpha cut-off at |progress|
     * 0.5 and translation are computed the same way.
     */
    private static void slideRotateX(ScrollContainer container,final int center){

        int childCount = container.getChildCount();
        int offset = 0;
        if(childCount > 1) {
            offset = Math.abs(container.getChildAt(1).getLeft() - container.getChildAt(0).getLeft());
        }

        for(int i = 0; i < childCount; ++i) {
            View child = (View)container.getChildAt(i);
            if(child != null && !(child instanceof LinearLayout)){
                float scrollProgress = container.getPageScrollProgress(center,child,i-1);
                float alpha;
                float translationX;
                float rotationX;
                child.setCameraDistance(cameraDistance * container.density);
                if(scrollProgress == -1 || scrollProgress == 0 || scrollProgress == 1){
                    alpha = 1;
                    rotationX = translationX = 0;
                }else {
                    alpha = 1 - Math.abs(scrollProgress) > 0.5f ? 1 : 0;
                    int angle = 180;
                    rotationX = (float)-angle * scrollProgress;
                    translationX = (float)offset * scrollProgress;
                }
                child.setTranslationX(translationX);
                child.setRotationX(rotationX);
                child.setAlpha(alpha);
            }
        }
    }


    /**
     * Scales pages down and moves them by half their width times progress. Beyond |progress| 0.5
     * the values are held, so progress 0.3 on width 1000 gives scale 0.7 and translationX 150.
     */
    private static void zoomStack(ScrollContainer container,final int centerPosition){
            int childCount = container.getChildCount();
            float scrollProgress;
            for(int i = 0; i < childCount; ++i) {
                View child = (View)container.getChildAt(i);
                if(child != null && !(child instanceof LinearLayout)){
                    scrollProgress = container.getPageScrollProgress(centerPosition,child,i-1);
                    float scale;
                    float translationX;
                    child.setCameraDistance(cameraDistance * container.density);
                    if(scrollProgress == -1 || scrollProgress == 0 || scrollProgress == 1){
                            translationX = 0;
                            scale = 1;
                    }else {
                        if(scrollProgress > 0.5f || scrollProgress < -0.5f){
                            // These values equal those at |progress| 0.5, so the clamp joins the
                            // linear range without a jump. Width 1000 gives scale 0.5 and
                            // translationX ±250.
                            translationX = scrollProgress > 0 ? 0.5f * child.getMeasuredWidth() / 2 : -0.5f * child.getMeasuredWidth() / 2;
                            scale = 0.5f;
                        }else{
                            scale = 1.0f - Math.abs(scrollProgress);
                            translationX = scrollProgress * child.getMeasuredWidth()/2;
                        }
                    }
                    child.setTranslationX(translationX);
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
            }
    }

    /**
     * Sets horizontal scale and alpha to the same 1 - |progress| and moves pages by progress times
     * half their width. Progress -0.4 on width 1000 gives 0.6 and -200. Only scaleX is set, so
     * height stays the same.
     */
    private static void scaleSlide(ScrollContainer container,final int centerPosition){
        int childCount = container.getChildCount();
        float scrollProgress;
        for(int i = 0; i < childCount; ++i) {
            View child = (View)container.getChildAt(i);
            if(child != null && !(child instanceof LinearLayout)){
                scrollProgress = container.getPageScrollProgress(centerPosition, child, i - 1);
                float scale;
                float translationX;
                float alpha;
                child.setCameraDistance(cameraDistance * container.density);
                if(scrollProgress == -1 || scrollProgress ==0 || scrollProgress == 1){
                    scale = alpha = 1;
                    translationX= 0;
                }else {
                        scale = alpha =  1 - Math.abs(scrollProgress)  ;
                        translationX = scrollProgress * child.getMeasuredWidth() / 2;
                    }
                child.setTranslationX(translationX);
                child.setScaleX(scale);
                child.setAlpha(alpha);
            }
        }
    }
}
