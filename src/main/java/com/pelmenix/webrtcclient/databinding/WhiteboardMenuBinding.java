/*
 * Binds the whiteboard menu layout, which includes a title, to a PresentationPresenter and a
 * PresentationAdapter. setListener and setAdapter each store their value, set a dirty bit and
 * schedule a rebind. executeBindings attaches the three click listeners on a full rebind, hands
 * the adapter to the ListView when it changed, and then runs the nested title binding. Clicks on
 * the camera, take-photo and conference-document layouts reach _internalCallbackOnClick, which
 * calls showLoading, hideLoading and openPresentation on the presenter held at click time. The
 * title binding also takes part in invalidation and in the pending-work check.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.CircleImageView;
import com.pelmenix.whiteboard.presentation.PresentationAdapter;
import com.pelmenix.whiteboard.presenter.PresentationPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WhiteboardMenuBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIds;
    /**
     * Read only when a click arrives, so setting it needs no view update.
     */
    @Nullable
    private PresentationPresenter listener;
    /**
     * Passed to listView in executeBindings; a null value is handed on as it is.
     */
    @Nullable
    private PresentationAdapter adapter;
    /**
     * Bit 2 marks the presenter as changed, bit 4 the adapter and bit 8 a full rebind.
     */
    private long dirtyFlags;
    @NonNull
    public final CircleImageView cameraPicImage;
    @NonNull
    public final TextView cameraPicText;
    @NonNull
    public final CircleImageView confDocImage;
    @NonNull
    public final RelativeLayout confDocLayout;
    @NonNull
    public final TextView confDocText;
    @NonNull
    public final View lineView;
    @NonNull
    public final TextView listText;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RelativeLayout cameraLayout;
    @NonNull
    public final ListView listView;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final LinearLayout selectLinear;
    @NonNull
    public final TextView supportText;
    @NonNull
    public final CircleImageView takePhotoImage;
    @NonNull
    public final RelativeLayout takePhotoLayout;
    @NonNull
    public final TextView takePhotoText;
    @Nullable
    public final TitleBinding titleBinding;
    @Nullable
    private final android.view.View.OnClickListener confDocClickListener;
    @Nullable
    private final android.view.View.OnClickListener cameraClickListener;
    @Nullable
    private final android.view.View.OnClickListener takePhotoClickListener;

    static {
        // There are eighteen slots. The view at slot 1, contentLayout, holds the title include,
        // whose binding lands in slot 6.
        includes = new ViewDataBinding.IncludedLayouts(18);
        includes.setIncludes(1, new String[]{"title"}, new int[]{6}, new int[]{R.layout.title});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.select_linear, 7);
        viewIds.put(R.id.camera_pic_text, 8);
        viewIds.put(R.id.camera_pic_image, 9);
        viewIds.put(R.id.take_photo_text, 10);
        viewIds.put(R.id.take_photo_image, 11);
        viewIds.put(R.id.conf_doc_text, 12);
        viewIds.put(R.id.conf_doc_image, 13);
        viewIds.put(R.id.mysmartrefreshlayout, 14);
        viewIds.put(R.id.support_text, 15);
        viewIds.put(R.id.list_text, 16);
        viewIds.put(R.id.line, 17);
    }

    public WhiteboardMenuBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One local observable field is declared, though onFieldChange ignores every change.
        super(bindingComponent, root, 1);
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 18, includes, viewIds);
        this.cameraPicImage = (CircleImageView) bindings[9];
        this.cameraPicText = (TextView) bindings[8];
        this.confDocImage = (CircleImageView) bindings[13];
        this.confDocLayout = (RelativeLayout) bindings[4];
        this.confDocLayout.setTag((Object)null);
        this.confDocText = (TextView) bindings[12];
        this.lineView = (View) bindings[17];
        this.listText = (TextView) bindings[16];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag((Object)null);
        this.refreshLayout = (SmartRefreshLayout) bindings[14];
        this.cameraLayout = (RelativeLayout) bindings[2];
        this.cameraLayout.setTag((Object)null);
        this.listView = (ListView) bindings[5];
        this.listView.setTag((Object)null);
        this.contentLayout = (ConstraintLayout) bindings[1];
        this.contentLayout.setTag((Object)null);
        this.selectLinear = (LinearLayout) bindings[7];
        this.supportText = (TextView) bindings[15];
        this.takePhotoImage = (CircleImageView) bindings[11];
        this.takePhotoLayout = (RelativeLayout) bindings[3];
        this.takePhotoLayout.setTag((Object)null);
        this.takePhotoText = (TextView) bindings[10];
        this.titleBinding = (TitleBinding) bindings[6];
        // Registers the title as a child, so rebinding this layout also covers it.
        this.setContainedBinding(this.titleBinding);
        this.setRootTag(root);
        // Source ids: 1 is the camera layout, 2 the take-photo layout and 3 the
        // conference-document layout; _internalCallbackOnClick switches on these.
        this.confDocClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.cameraClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.takePhotoClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        PresentationPresenter listener;
        boolean listenerJavaLangObjectNull;
        // Each case rechecks the presenter for null, and an unknown id does nothing.
        switch(sourceId) {
            case 1:
                listener = this.listener;
                listenerJavaLangObjectNull = listener != null;
                if (listenerJavaLangObjectNull) {
                    listener.showLoading();
                }
                break;
            case 2:
                listener = this.listener;
                listenerJavaLangObjectNull = listener != null;
                if (listenerJavaLangObjectNull) {
                    listener.hideLoading();
                }
                break;
            case 3:
                listener = this.listener;
                listenerJavaLangObjectNull = listener != null;
                if (listenerJavaLangObjectNull) {
                    listener.openPresentation();
                }
        }

    }

    public void setAdapter(@Nullable PresentationAdapter Adapter) {
        this.adapter = Adapter;
        synchronized(this) {
            this.dirtyFlags |= 4L;
        }

        // Reports the change under the adapter's variable id, which setVariable matches as 1.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setListener(@Nullable PresentationPresenter Listener) {
        this.listener = Listener;
        synchronized(this) {
            this.dirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings({"ConstantConditions", "ConstantIfStatement"})
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids 7 and 1 select the presenter and the adapter; any other id returns false. A value of
        // the wrong type fails the cast.
        boolean _superSetVariableFlag = true;
        if (7 == variableId) {
            this.setListener((PresentationPresenter)variable);
        } else if (1 == variableId) {
            this.setAdapter((PresentationAdapter)variable);
        } else {
            _superSetVariableFlag = false;
        }

        return _superSetVariableFlag;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        PresentationPresenter presentationPresenter2 = this.listener;
        PresentationAdapter adapter = this.adapter;
        // Bits 4 and 8 mean the adapter is pushed when it was set or on a full rebind. For
        // example, setAdapter after the first pass leaves flags 4. Then 4 & 12 is nonzero and 4 &
        // 8 is zero, so the list gets the new adapter but the listeners are not reattached.
        boolean adapterDirty = (dirtyFlags & 12L) != 0L;
        // Only invalidateAll sets bit 8, so the listeners are attached on the first pass and after
        // full invalidations.
        if ((dirtyFlags & 8L) != 0L) {
            this.confDocLayout.setOnClickListener(this.confDocClickListener);
            this.cameraLayout.setOnClickListener(this.cameraClickListener);
            this.takePhotoLayout.setOnClickListener(this.takePhotoClickListener);
        }

        if (adapterDirty) {
            this.listView.setAdapter(adapter);
        }

        // Runs after this binding's own work, even when its flags were 0, so pending title work is
        // not skipped.
        executeBindingsOn(this.titleBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        // A dirty title on its own is enough to report pending work.
        return this.titleBinding.hasPendingBindings();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Replaces all pending bits with 8, which covers both the listeners and the adapter.
            this.dirtyFlags = 8L;
        }

        // The title is invalidated first, so both rebind in the same pass.
        this.titleBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
