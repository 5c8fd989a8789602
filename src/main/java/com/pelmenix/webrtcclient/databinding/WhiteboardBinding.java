/*
 * Binds the whiteboard layout and routes clicks on its toolbar images to a WhiteboardControl
 * handler. The constructor takes eight tagged views and five id-bound views from the slot array
 * and creates eight click listeners, each with a source id. The first binding pass attaches the
 * listeners. On each click, _internalCallbackOnClick reads the current handler and calls one of
 * its methods chosen by that id. setHandler and setPaintView store the handler and paint view, and
 * only setHandler raises a dirty bit and requests a rebind.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.whiteboard.drawview.views.PaintView;
import com.pelmenix.whiteboard.presenter.WhiteboardControl;
import com.pelmenix.whiteboard.ui.RoundView;

public class WhiteboardBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener{
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root and slots 1 to 8 hold the tagged toolbar views. These five ids take
        // slots 9 to 13, so mapBindings receives 14.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.draw_view, 9);
        sViewsWithIds.put(R.id.redoundo_linear, 10);
        sViewsWithIds.put(R.id.style_text_view, 11);
        sViewsWithIds.put(R.id.style_view, 12);
        sViewsWithIds.put(R.id.trans_relative, 13);
    }
    @NonNull
    public final ImageView clearImage;
    @NonNull
    public final ImageView colorImage;
    @NonNull
    public final PaintView drawView;
    @NonNull
    public final ImageView eraserImage;
    /**
     * Bit 0x1 marks a new handler and 0x4 marks a full invalidation. The initial all-ones value
     * covers both.
     */
    private long dirtyFlags = -1L;
    @Nullable
    private final View.OnClickListener onEraserClick;
    @NonNull
    private final ConstraintLayout root;
    @Nullable
    private final View.OnClickListener onRedoClick;
    @NonNull
    public final ImageView redoImage;
    @Nullable
    private final View.OnClickListener onPenClick;
    @NonNull
    public final LinearLayout redoUndoLayout;
    @NonNull
    public final ImageView undoImage;
    @NonNull
    public final ImageView penImage;
    @NonNull
    public final RelativeLayout styleLayout;
    @Nullable
    private final View.OnClickListener onStyleClick;
    /**
     * Read afresh on every click, so replacing it needs no rebind for clicks to reach the new
     * object.
     */
    @Nullable
    private WhiteboardControl handler;
    @NonNull
    public final ImageView styleImage;
    @Nullable
    private final View.OnClickListener onColorClick;
    @Nullable
    private final View.OnClickListener onRedoAllClick;
    @Nullable
    private PaintView paintView;
    @Nullable
    private final View.OnClickListener onUndoClick;
    @NonNull
    public final TextView styleTextView;
    @Nullable
    private final View.OnClickListener onStyleViewClick;
    @NonNull
    public final RoundView styleView;
    @NonNull
    public final RelativeLayout transRelative;
    public WhiteboardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 14, sIncludes, sViewsWithIds);
        // Only the eight tagged views (slots 1 to 8) have their tags cleared. Views found by id
        // keep theirs.
        this.undoImage = (ImageView) bindings[1];
        this.undoImage.setTag(null);
        this.clearImage = (ImageView) bindings[2];
        this.clearImage.setTag(null);
        this.colorImage = (ImageView) bindings[3];
        this.colorImage.setTag(null);
        this.drawView = (PaintView) bindings[9];
        this.eraserImage = (ImageView) bindings[6];
        this.eraserImage.setTag(null);
        this.redoImage = (ImageView) bindings[5];
        this.redoImage.setTag(null);
        this.penImage = (ImageView) bindings[4];
        this.penImage.setTag(null);
        this.redoUndoLayout = (LinearLayout) bindings[10];
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.styleImage = (ImageView) bindings[7];
        this.styleImage.setTag(null);
        this.styleLayout = (RelativeLayout) bindings[8];
        this.styleLayout.setTag(null);
        this.styleTextView = (TextView) bindings[11];
        this.styleView = (RoundView) bindings[12];
        this.transRelative = (RelativeLayout) bindings[13];
        setRootTag(view);
        // These source ids are matched to views in executeBindings: undoImage 1, clearImage 2,
        // colorImage 3, penImage 4, redoImage 5, eraserImage 6, styleImage 7 and styleLayout 8.
        this.onEraserClick = new android.databinding.generated.callback.OnClickListener(this, 6);
        this.onRedoClick = new android.databinding.generated.callback.OnClickListener(this, 5);
        this.onPenClick = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.onStyleClick = new android.databinding.generated.callback.OnClickListener(this, 8);
        this.onColorClick = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.onRedoAllClick = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.onUndoClick = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.onStyleViewClick = new android.databinding.generated.callback.OnClickListener(this, 7);
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int mSourceId, View callbackArg_0) {
        // Each case takes a local copy of the handler and does nothing when it is null. For
        // example, a click on penImage carries id 4 and calls previousPage, and a click on
        // eraserImage carries id 6 and calls undo.
        switch(mSourceId) {
            // undoImage carries id 1, so its click calls onPause.
            case 1: {
                final WhiteboardControl handler = this.handler;
                final boolean handlerJavaLangObjectNull = (handler != null);
                if (handlerJavaLangObjectNull) { handler.onPause(); }
                break;
            }
            // clearImage carries id 2, so its click calls onResume.
            case 2: {
                final WhiteboardControl handler = this.handler;
                final boolean handlerJavaLangObjectNull = (handler != null);
                if (handlerJavaLangObjectNull) { handler.onResume(); }
                break;
            }
            case 3: {
                final WhiteboardControl handler = this.handler;
                final boolean handlerJavaLangObjectNull = (handler != null);
                if (handlerJavaLangObjectNull) { handler.onColorClick(); }
                break;
            }
            case 4: {
                final WhiteboardControl handler = this.handler;
                final boolean handlerJavaLangObjectNull = (handler != null);
                if (handlerJavaLangObjectNull) { handler.previousPage(); }
                break;
            }
            // redoImage carries id 5, so its click calls nextPage.
            case 5: {
                final WhiteboardControl handler = this.handler;
                final boolean handlerJavaLangObjectNull = (handler != null);
                if (handlerJavaLangObjectNull) { handler.nextPage(); }
                break;
            }
            case 6: {
                final WhiteboardControl handler = this.handler;
                final boolean handlerJavaLangObjectNull = (handler != null);
                if (handlerJavaLangObjectNull) { handler.undo(); }
                break;
            }
            // styleImage carries id 7, so its click calls redo.
            case 7: {
                final WhiteboardControl handler = this.handler;
                final boolean handlerJavaLangObjectNull = (handler != null);
                if (handlerJavaLangObjectNull) { handler.redo(); }
                break;
            }
            // styleLayout carries id 8, so its click calls onToolClick.
            case 8: {
                final WhiteboardControl handler = this.handler;
                final boolean handlerJavaLangObjectNull = (handler != null);
                if (handlerJavaLangObjectNull) { handler.onToolClick(); }
                break;
            }
        }
    }

    public void setPaintView(@Nullable PaintView PaintView) {
        // Stores the view only: no dirty bit or rebind is requested.
        this.paintView = PaintView;
    }

    public void setHandler(@Nullable WhiteboardControl handler) {
        // The handler is assigned before the bit is set, so a pass that sees the bit also sees the
        // handler. The 0x1 bit does not cause the listeners to be attached again, because
        // executeBindings tests only 0x4.
        this.handler = handler;
        synchronized(this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 7 sets the handler and id 4 sets the paint view. Any other id returns false and
        // changes nothing.
        if (7 == variableId) {
            setHandler((WhiteboardControl) variable);
        }
        else if (4 == variableId) {
            setPaintView((PaintView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The listeners read the handler themselves at click time, so this local copy is not
        // passed to any view.
        final WhiteboardControl handler = this.handler;
        // Listeners are attached only after a full invalidation, which means on the first pass and
        // after any later invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.clearImage.setOnClickListener(this.onRedoAllClick);
            this.colorImage.setOnClickListener(this.onColorClick);
            this.eraserImage.setOnClickListener(this.onEraserClick);
            this.penImage.setOnClickListener(this.onPenClick);
            this.redoImage.setOnClickListener(this.onRedoClick);
            this.styleImage.setOnClickListener(this.onStyleViewClick);
            this.styleLayout.setOnClickListener(this.onStyleClick);
            this.undoImage.setOnClickListener(this.onUndoClick);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces any earlier bits with 0x4 so the next pass attaches every listener.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
