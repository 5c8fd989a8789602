/*
 * Binds the QR-code screen to an ActionHandler. setHandler stores the handler, sets bit 1 and
 * schedules a rebind. executeBindings then reads the handler's terminalInfo field to fill the
 * title with the contact name and the subtitle with the detail key. The logo image, the link text
 * and the copy image each get a callback listener; _internalCallbackOnClick maps their source ids
 * to close, saveQRCode and showMorePopupFromHandler on the handler present at click time. The QR
 * image and its layout are exposed for callers to fill.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.contact.model.ContactDetail;
import com.pelmenix.webrtcclient.contact.model.ContactForm;
import com.pelmenix.webrtcclient.loginhomepage.view.TerminalQRCodeActivity;

/**
 * 生成二维码展示
 */
public class TerminalQRCodeBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIds;
    /**
     * Supplies both the texts, through its terminalInfo field, and the click targets.
     */
    @Nullable
    private TerminalQRCodeActivity.ActionHandler handler;
    /**
     * Bit 1 marks the handler as changed and bit 2 a full rebind.
     */
    private long dirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final ImageView logoImage;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView subtitleText;
    @NonNull
    public final ImageView copyImage;
    @NonNull
    public final ImageView qrCodeImage;
    @NonNull
    public final TextView linkText;
    @NonNull
    public final LinearLayout qrCodeLayout;
    @Nullable
    private final android.view.View.OnClickListener saveListener;
    @Nullable
    private final android.view.View.OnClickListener copyListener;
    @Nullable
    private final android.view.View.OnClickListener closeListener;

    static {
        includes = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.vg_qr_code, 6);
        viewIds.put(R.id.v_qr_code, 7);
    }

    public TerminalQRCodeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // There are eight slots. Slots 0 to 5 are tagged views used by expressions or listeners,
        // and slots 6 and 7 come from the id table.
        Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag((Object)null);
        this.logoImage = (ImageView) bindings[1];
        this.logoImage.setTag((Object)null);
        this.titleText = (TextView) bindings[4];
        this.titleText.setTag((Object)null);
        this.subtitleText = (TextView) bindings[5];
        this.subtitleText.setTag((Object)null);
        this.copyImage = (ImageView) bindings[3];
        this.copyImage.setTag((Object)null);
        this.qrCodeImage = (ImageView) bindings[7];
        this.linkText = (TextView) bindings[2];
        this.linkText.setTag((Object)null);
        this.qrCodeLayout = (LinearLayout) bindings[6];
        this.setRootTag(root);
        // Source ids: 1 is close on logoImage, 2 is save on linkText and 3 is copy on copyImage.
        this.saveListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.copyListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.closeListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        TerminalQRCodeActivity.ActionHandler handler;
        boolean handlerJavaLangObjectNull;
        // Each case rechecks the handler for null, so clicks before setHandler, or after it is set
        // to null, are ignored. Unknown ids fall through with no action.
        switch(sourceId) {
            case 1:
                handler = this.handler;
                handlerJavaLangObjectNull = handler != null;
                if (handlerJavaLangObjectNull) {
                    handler.close();
                }
                break;
            case 2:
                handler = this.handler;
                handlerJavaLangObjectNull = handler != null;
                if (handlerJavaLangObjectNull) {
                    handler.saveQRCode();
                }
                break;
            case 3:
                handler = this.handler;
                handlerJavaLangObjectNull = handler != null;
                if (handlerJavaLangObjectNull) {
                    handler.showMorePopupFromHandler();
                }
        }

    }

    public void setHandler(@Nullable TerminalQRCodeActivity.ActionHandler Handler) {
        this.handler = Handler;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }

        // Uses the same id that setVariable accepts for the handler.
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 3 is bound here; false tells the caller that any other variable is not part of
        // this layout.
        if (3 == variableId) {
            this.setHandler((TerminalQRCodeActivity.ActionHandler)variable);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        TerminalQRCodeActivity.ActionHandler handler = this.handler;
        // Bits 1 and 2 mean the texts are refreshed on setHandler or on a full rebind. For
        // example, setHandler after the first pass leaves flags 1, so 1 & 3 refreshes the texts
        // while 1 & 2 leaves the listeners alone.
        long handlerDirty = 3L & dirtyFlags;
        String deviceKey = null;
        String title;
        if (handlerDirty != 0L) {
            ContactForm terminalInfo;
            if (handler != null) {
                // terminalInfo is read only here. If the handler later replaces it, the texts stay
                // stale until setHandler or invalidateAll runs again.
                terminalInfo = handler.terminalInfo;
            } else {
                terminalInfo = null;
            }

            ContactDetail detail;
            if (terminalInfo != null) {
                detail = terminalInfo.getDetail();
                title = terminalInfo.getName();
            } else {
                title = null;
                detail = null;
            }

            // A null handler, form or detail gives null texts for both views.
            if (detail != null) {
                deviceKey = detail.getKey();
            }
        } else {
            title = null;
        }

        // Listeners are attached only on a full rebind, since nothing else sets bit 2.
        if ((dirtyFlags & 2L) != 0L) {
            this.logoImage.setOnClickListener(this.closeListener);
            this.copyImage.setOnClickListener(this.copyListener);
            this.linkText.setOnClickListener(this.saveListener);
        }

        if (handlerDirty != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, deviceKey);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Setting 2 rather than 3 still refreshes the texts, because the text check masks with
            // 3.
            this.dirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
