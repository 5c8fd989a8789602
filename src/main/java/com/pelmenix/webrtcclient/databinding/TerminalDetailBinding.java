/*
 * Binds the terminal detail page to a ContactProfile and a TerminalActions handler. Each setter
 * stores its value, sets its dirty bit and requests a rebind. executeBindings then snapshots and
 * clears the bits under the lock and pushes the department, city, street, region and favourite
 * label into the views. Clicks on the back image and the save text go through two callback
 * listeners, whose ids _internalCallbackOnClick routes to the handler's back and collect methods.
 * The handler is read when a click happens, so changing it needs no view update.
 */
package com.pelmenix.webrtcclient.databinding;

import android.content.res.Resources;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.CircleImageView;
import com.pelmenix.webrtcclient.contact.model.ContactAddress;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.TerminalDetailActivity;

/**
 * 设备详情页面
 */
public class TerminalDetailBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIds;
    /**
     * Source of all the texts. It is read only in executeBindings, so changes made inside the
     * profile after setTerminal show up only after another setTerminal or invalidateAll.
     */
    @Nullable
    private ContactProfile terminalInfo;
    @Nullable
    private TerminalDetailActivity.TerminalActions handler;
    /**
     * Bit 1 marks the terminal as changed, bit 2 the handler and bit 4 a full rebind. The
     * constructor's -1 is overwritten by invalidateAll.
     */
    private long dirtyFlags;
    @NonNull
    public final RelativeLayout avatarRelative;
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final TextView backText;
    @NonNull
    public final TextView saveText;
    @NonNull
    public final CircleImageView headImage;
    @NonNull
    public final RelativeLayout headRelative;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final RelativeLayout nameRelative;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView terminalNum;
    @NonNull
    public final EditText nameEdit;
    @NonNull
    public final TextView terminalTypeText;
    @NonNull
    public final EditText typeEdit;
    @NonNull
    public final RelativeLayout titleRelative;
    @NonNull
    public final TextView userPhotoText;
    @NonNull
    public final TextView videoAddressText;
    @NonNull
    public final EditText terminalNumEdit;
    /**
     * Callback with source id 2, attached to saveText.
     */
    @Nullable
    private final android.view.View.OnClickListener saveClickListener;
    /**
     * Callback with source id 1, attached to backImage.
     */
    @Nullable
    private final android.view.View.OnClickListener backClickListener;

    static {
        includes = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.head_relative, 7);
        viewIds.put(R.id.title_relative, 8);
        viewIds.put(R.id.back_text, 9);
        viewIds.put(R.id.avatar_relative, 10);
        viewIds.put(R.id.user_photo_text, 11);
        viewIds.put(R.id.head_image, 12);
        viewIds.put(R.id.name_relative, 13);
        viewIds.put(R.id.video_address, 14);
        viewIds.put(R.id.terminal_num, 15);
        viewIds.put(R.id.terminal_type, 16);
    }

    public TerminalDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // There are 17 slots. Slot 0 is the root, slots 1 to 6 are the views that carry
        // expressions or listeners, and slots 7 to 16 come from the id table in the static block.
        Object[] bindings = mapBindings(bindingComponent, root, 17, includes, viewIds);
        this.avatarRelative = (RelativeLayout) bindings[10];
        this.backImage = (ImageView) bindings[1];
        this.backImage.setTag((Object)null);
        this.backText = (TextView) bindings[9];
        this.saveText = (TextView) bindings[2];
        this.saveText.setTag((Object)null);
        this.headImage = (CircleImageView) bindings[12];
        this.headRelative = (RelativeLayout) bindings[7];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag((Object)null);
        this.nameRelative = (RelativeLayout) bindings[13];
        this.nameText = (TextView) bindings[3];
        this.nameText.setTag((Object)null);
        this.terminalNum = (TextView) bindings[15];
        this.nameEdit = (EditText) bindings[5];
        this.nameEdit.setTag((Object)null);
        this.terminalTypeText = (TextView) bindings[16];
        this.typeEdit = (EditText) bindings[6];
        this.typeEdit.setTag((Object)null);
        this.titleRelative = (RelativeLayout) bindings[8];
        this.userPhotoText = (TextView) bindings[11];
        this.videoAddressText = (TextView) bindings[14];
        this.terminalNumEdit = (EditText) bindings[4];
        this.terminalNumEdit.setTag((Object)null);
        this.setRootTag(root);
        // The numbers passed here are the source ids that _internalCallbackOnClick switches on.
        // The listeners are created before invalidateAll so the first rebind can attach them.
        this.saveClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.backClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        TerminalDetailActivity.TerminalActions handler;
        boolean handlerJavaLangObjectNull;
        // Source id 1 is the back image and 2 is the save text; with a null handler, a click does
        // nothing.
        switch(sourceId) {
            case 1:
                handler = this.handler;
                handlerJavaLangObjectNull = handler != null;
                if (handlerJavaLangObjectNull) {
                    handler.back();
                }
                break;
            case 2:
                handler = this.handler;
                handlerJavaLangObjectNull = handler != null;
                if (handlerJavaLangObjectNull) {
                    handler.collect();
                }
                break;
            default:
                return;
        }
    }

    public void setTerminal(@Nullable ContactProfile Terminal) {
        this.terminalInfo = Terminal;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }

        // Reports the change under the same id that setVariable matches for the terminal, then
        // schedules a rebind.
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setHandler(@Nullable TerminalDetailActivity.TerminalActions Handler) {
        this.handler = Handler;
        synchronized(this) {
            this.dirtyFlags |= 2L;
        }

        // Only bit 2 is set here, and executeBindings updates no view for it, so this rebind
        // changes no text.
        this.notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings({"ConstantConditions", "ConstantIfStatement"})
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 2 routes to setTerminal and id 7 to setHandler. Any other id returns false, telling
        // the caller the variable is not defined here. A value of the wrong type fails the cast.
        if (2 == variableId) {
            this.setTerminal((ContactProfile)variable);
        } else {
            if (7 != variableId) {
                return false;
            }

            this.setHandler((TerminalDetailActivity.TerminalActions)variable);
        }

        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ContactProfile terminalInfo = this.terminalInfo;
        TerminalDetailActivity.TerminalActions handler = this.handler;
        // Bits 1 and 4 mean the texts are recomputed when the terminal was set or on a full
        // rebind. For example, the first pass after construction has flags 4, so 4 & 5 is nonzero
        // and all five texts are written even when the terminal is null.
        long terminalDirty = dirtyFlags & 5L;
        boolean cityEmpty = false;
        String nameEditText = null;
        String department;
        String city;
        String region;
        String province;
        String collectText;
        if (terminalDirty != 0L) {
            ContactAddress address;
            boolean favorite;
            // With no terminal, every text falls back to null and favorite to false.
            if (terminalInfo != null) {
                address = terminalInfo.getAddress();
                favorite = terminalInfo.isFavorite();
                department = terminalInfo.getDepartment();
            } else {
                favorite = false;
                department = null;
                address = null;
            }

            if (terminalDirty != 0L) {
                // These higher bits are ORed only into the local copy, since the instance flags
                // were already cleared above.
                dirtyFlags |= favorite ? 16L : 8L;
            }

            if (address != null) {
                city = address.getCity();
                region = address.getRegion();
                // The street value held here is what later goes into typeEdit.
                province = address.getStreet();
            } else {
                city = null;
                province = null;
                region = null;
            }

            Resources resources;
            int stringId;
            // A favourite picks str_collect_already, anything else picks str_collect, both read
            // from saveText's resources. So a null terminal still shows the str_collect label.
            if (favorite) {
                resources = this.saveText.getResources();
                stringId = R.string.str_collect_already;
            } else {
                resources = this.saveText.getResources();
                stringId = R.string.str_collect;
            }
            collectText = resources.getString(stringId);

            // cityEmpty stays false for a null city, so only a non-null empty string triggers the
            // placeholder below.
            if (city != null) {
                cityEmpty = city.isEmpty();
            }

            if ((dirtyFlags & 5L) != 0L) {
                dirtyFlags |= cityEmpty ? 64L : 32L;
            }
        } else {
            department = null;
            city = null;
            province = null;
            collectText = null;
            region = null;
        }

        long textDirty = 5L & dirtyFlags;
        if (textDirty != 0L) {
            // Example: a city of "" gives the str_null string, a null city gives null text, and
            // any other city is shown as it is.
            nameEditText = cityEmpty ? this.nameEdit.getResources().getString(R.string.str_null) : city;
        }

        // Only invalidateAll sets bit 4. The listeners are therefore attached on the first pass
        // and after later full invalidations, but not on setTerminal or setHandler.
        if ((dirtyFlags & 4L) != 0L) {
            this.backImage.setOnClickListener(this.backClickListener);
            this.saveText.setOnClickListener(this.saveClickListener);
        }

        // All five views are written in the same pass. saveText gets the label, nameText the
        // department, nameEdit the city, typeEdit the street and terminalNumEdit the region.
        if (textDirty != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.saveText, collectText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, department);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameEdit, nameEditText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.typeEdit, province);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.terminalNumEdit, region);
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
            // Replaces every pending bit with 4, which executeBindings treats as covering both the
            // texts and the listeners.
            this.dirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
