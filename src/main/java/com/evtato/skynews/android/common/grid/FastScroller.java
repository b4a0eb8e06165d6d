/*
 * Draws a draggable fast-scroll handle beside a list and a grid, and keeps it tied to the list's
 * scroll offset. List scrolls move the handle and slide it into view, and a scroll stop slides it
 * back out after a delay. Dragging maps the finger's height to an item index and scrolls the list
 * there; on release the grid is scrolled too. During a drag the grid is taken off the shared
 * synchronizer so only the list follows the finger. setRecyclerView must run before any touch,
 * since the touch path uses the views and synchronizer it stores.
 */
package com.evtato.skynews.android.common.grid;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evtato.skynews.android.CustomColorUtils;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.mobile.UIUtils;

import java.util.Locale;

public class FastScroller extends LinearLayout implements VerticalSyncableScrollView.OnScrollStateListener{
    /**
     * Pixel tolerance: added to the handle width to get the hidden offset, and the distance from
     * the track bottom within which a drag snaps to the last item.
     */
    private static final int TRACK_SNAP_RANGE = 5;
    private final static int HANDLER_ANIMATION_DURATION = 250;
    private final static int HANDLER_ANIMATION_HIDE_DURATION = 400;
    private final static int HANDLER_ANIMATION_HIDE_DELAY = 2000;
    private final static int DIMMER_ANIMATION_DURATION = 250;

    /**
     * Own height from the last onSizeChanged; the track length that touch y and scroll offsets are
     * scaled against, zero before the first layout.
     */
    private int height;
    private boolean rtl;
    private View handle;
    private View dimmer;
    private VerticalScrollSynchronizer scroller;
    private boolean isInitialized = false;
    /**
     * The handle's current slide animation; each new one cancels this first so two never drive
     * translationX at once.
     */
    private ObjectAnimator handlerAnimation = null;

    private VerticalSyncableScrollView recyclerView;
    private VerticalSyncableScrollView grid;
    /**
     * Horizontal offset of the shown handle, 35% of handlerWidth and negative in RTL; handlerWidth
     * with the same sign is the hidden offset.
     */
    private int handlerTranslation;
    private int handlerWidth;
    private float item_height;

    public FastScroller(Context context) {
        super(context);
        init(context);
    }

    public FastScroller(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }


    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }


    protected void init(Context context) {

        if(!isInitialized){
            isInitialized = true;
            rtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setClipChildren(false);

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Portrait phones get the phone layout; tablets and landscape get the other one.
            if(!UIUtils.isTablet() && UIUtils.isScreenOrientationPortrait()){
                inflater.inflate(R.layout.recycler_view_fast_scroller_phone, this, true);
            } else {
                inflater.inflate(R.layout.recycler_view_fast_scroller__fast_scroller, this, true);
            }

            dimmer = findViewById(R.id.fast_scroll_dimmer);
            handle = findViewById(R.id.fastscroller_handle);

            if(!CustomColorUtils.isColorDark(UIUtils.getGridColorPrimary())) {
                handle.setBackgroundResource(R.drawable.scroller_handle_dark);
            }

            item_height = UIUtils.getGridChannelCellHeight();
            handlerWidth = (int) (context.getResources().getDimension(R.dimen.grid_fast_scroll_handler_width)) + TRACK_SNAP_RANGE;
            // Example: a 40px dimen gives handlerWidth 45 and handlerTranslation (int)(45 * 0.35)
            // = 15, or -15 in RTL.
            handlerTranslation = (int) (handlerWidth * 0.35) * (rtl ? -1 : 1);

            handle.setTranslationX((rtl ? -1 : 1) * handlerWidth);

        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        updateBubbleAndHandlePosition();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean result = false;
        int action = event.getAction();
        // The index uses the handle's position from before this event moves it, so the top and
        // bottom snaps reflect the previous position.
        int target = getScrollItemIndex(event.getY());
        int targetOffset = (int) (target * item_height);

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // Rejects touches left of the handle's untranslated edge, above or below it, or
                // while it sits further out than the shown offset; returning false here means the
                // rest of this gesture goes elsewhere.
                if (event.getX() < handle.getX() - handle.getTranslationX()
                        || event.getY() < handle.getY()
                        || event.getY() > handle.getY() + handle.getHeight() ||
                        (!rtl && handle.getTranslationX() > handlerTranslation) ||
                        (rtl && handle.getTranslationX() < handlerTranslation)) {
                    return result;
                }

                // A pending hide is cancelled and the handle pinned at the shown offset so it
                // cannot slide away under the finger.
                if(handlerAnimation != null){
                    handlerAnimation.cancel();
                    handlerAnimation = null;
                    handle.setTranslationX(handlerTranslation);
                }
                if(dimmer != null && dimmer.getAlpha() < 1.0f) {
                    showDimmer();
                }

                //Stop syncing the grid while the handle is dragged
                scroller.deleteObserver(grid);

                // While selected, updateBubbleAndHandlePosition does nothing, so the handle
                // follows the finger rather than list scroll callbacks.
                handle.setSelected(true);

                break;
            case MotionEvent.ACTION_UP:
                // Both views jump to the target, and the synchronizer gets the list's scroll Y
                // before the grid is observed again.
                recyclerView.getLayoutManager().scrollToPosition(target);
                grid.getLayoutManager().scrollToPosition(target);
                scroller.setCurrentScrollY(recyclerView.getScrollY());
            // ACTION_UP falls through here, so release and cancel both re-attach the grid,
            // schedule the hide, deselect the handle and fade the dimmer.
            case MotionEvent.ACTION_CANCEL:
                scroller.addObserver(grid);
                onScrollStateStopped(recyclerView);
                handle.setSelected(false);
                hideDimmer();
                result = true;
                return result;
            case MotionEvent.ACTION_MOVE:
                //Handled below together with ACTION_DOWN
                break;
            default:
                return super.onTouchEvent(event);
        }

        // DOWN and MOVE end here: the handle is centred on the finger and only the list scrolls
        // until release.
        float y = event.getY();
        setHandlePosition(y);

        recyclerView.getLayoutManager().scrollToPosition(target);


        result = true;
        return result;
    }

    /**
     * Both views report scroll states to this view, but only the list's scroll offsets move the
     * handle.
     */
    public void setRecyclerView(VerticalSyncableScrollView recyclerView, VerticalScrollSynchronizer scroller, VerticalSyncableScrollView grid) {
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(onScrollListener);
        this.recyclerView.setOnScrollStateListener(this);
        grid.setOnScrollStateListener(this);
        this.scroller = scroller;
        this.grid = grid;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Grid and synchronizer stay referenced; with recyclerView null, scroll-driven handle
        // updates are skipped.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(onScrollListener);
            recyclerView.setOnScrollStateListener(null);
            grid.setOnScrollStateListener(null);
            recyclerView = null;
        }
    }

    /**
     * Clamps value to [min, max]; when min exceeds max the result is max.
     */
    private int getValueInRange(int min, int max, int value) {
        int minimum = Math.max(min, value);
        return Math.min(minimum, max);
    }

    private int getScrollItemIndex(float y){
        int index = 0;
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            int itemCount = recyclerView.getAdapter().getItemCount();
            float proportion;

            // Snap to the first or last item when the handle touches the top or bottom of the track.
            if (handle.getY() == 0) {
                proportion = 0f;
            } else if (handle.getY() + handle.getHeight() >= height - TRACK_SNAP_RANGE) {
                proportion = 1f;
            } else {
                proportion = y / (float) height;
            }

            // Example: height 1000, 50 items, y 400 gives (int)(0.4 * 50) = 20; the bottom snap
            // gives 50, clamped to 49.
            index = getValueInRange(0, itemCount - 1, (int) (proportion * (float) itemCount));
        }
        return index;
    }

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
           updateBubbleAndHandlePosition();
        }
    };

    private void updateBubbleAndHandlePosition() {
        if (!handle.isSelected() && recyclerView != null) {
            int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();

            int verticalScrollRange = recyclerView.computeVerticalScrollRange();
            // Divides by the scrollable distance, with this view's height as the visible height.
            // Example: range 5000, height 1000, offset 2000 gives 0.5, centring the handle at y
            // 500.
            float proportion = (float) verticalScrollOffset / ((float) verticalScrollRange - height);

            setHandlePosition(height * proportion);
        }
    }

    private void setHandlePosition(float y) {
        int handleHeight = handle.getHeight();
        // Keeps the handle wholly inside the track: a 100px handle at y 500 gets top 450, and y 20
        // clamps to 0.
        handle.setY(getValueInRange(0, height - handleHeight, (int) (y - handleHeight / 2)));
    }

    // Dimmer overlay transitions
    private void showDimmer(){
        dimmer.animate()
                .alpha(1.0f)
                .setDuration(DIMMER_ANIMATION_DURATION)
                .start();
    }

    private void hideDimmer(){
        dimmer.animate()
                .alpha(0.0f)
                .setDuration(DIMMER_ANIMATION_DURATION)
                .start();
    }

    @Override
    public void onScrollStateSettling(VerticalSyncableScrollView verticalScrollView) {

    }

    @Override
    public void onScrollStateMoving(VerticalSyncableScrollView verticalScrollView) {
        //Slide the handle into view
        if(handlerAnimation != null){
            handlerAnimation.cancel();
            handlerAnimation = null;
        }

        // Starts from the current translation, so a handle caught mid-hide slides back in from
        // where it is.
        handlerAnimation = ObjectAnimator.ofFloat(handle, "translationX", handle.getTranslationX(), handlerTranslation).setDuration(HANDLER_ANIMATION_DURATION);
        handlerAnimation.start();

    }

    @Override
    public void onScrollStateStopped(VerticalSyncableScrollView verticalScrollView) {
        // Slides the handle back to the hidden offset after a 2s delay; a hide still waiting is
        // cancelled first, so it can't hide the handle of a later scroll.
        if(handlerAnimation != null){
            handlerAnimation.cancel();
        }
        handlerAnimation = ObjectAnimator.ofFloat(handle, "translationX", handle.getTranslationX(), handlerWidth * (rtl ? -1 : 1)).setDuration(HANDLER_ANIMATION_HIDE_DURATION);
        handlerAnimation.setStartDelay(HANDLER_ANIMATION_HIDE_DELAY);
        handlerAnimation.start();
    }

    @Override
    public void onFastScrollStopped(VerticalSyncableScrollView verticalScrollView, int pos) {

    }
}
