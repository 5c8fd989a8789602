/*
 * Holds the view references shared by the call bar and portrait call layouts, so code can work
 * with either layout through one type. Each subclass passes the views it finds in its layout and
 * passes null for the rest. The final fields are set once in the constructor and never change
 * afterwards.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class CallLayoutBinding extends ViewDataBinding {
    /**
     * Marked nullable because a layout without this view passes null. Callers must check these
     * fields before use.
     */
    @Nullable
    public final ImageView closeImage;
    /**
     * Both subclasses pass a real view here (slot 19 in CallBarBinding, slot 6 in
     * CallPortBinding), which is why it is not nullable. The same holds for text.
     */
    @NonNull
    public final ImageView handImage;
    @Nullable
    public final RelativeLayout whiteboardRelative;
    @Nullable
    public final TextView speakerText;
    @Nullable
    public final TextView dhText;
    @Nullable
    public final ImageView whiteboardPortImage;
    @Nullable
    public final ImageView micImage;
    @Nullable
    public final RelativeLayout speakerRelative;
    @Nullable
    public final ImageView videoImage;
    @Nullable
    public final ImageView closeImagePort;
    @Nullable
    public final LinearLayout linear;
    @NonNull
    public final TextView text;
    @Nullable
    public final TextView videoText;
    @Nullable
    public final TextView micText;
    @Nullable
    public final ImageView dhImage;
    @Nullable
    public final ImageView sharepicImage;
    @Nullable
    public final TextView whiteboardText;
    @Nullable
    public final ImageView whiteboardImage;
    @Nullable
    public final ImageView dhPortImage;
    @Nullable
    public final LinearLayout btnViewGroup;
    @Nullable
    public final RelativeLayout relative;
    @Nullable
    public final RelativeLayout sharepicRelative;
    @Nullable
    public final ImageView speakerImage;
    @Nullable
    public final TextView sharepicText;
    @Nullable
    public final ImageView sharepicPortImage;

    /**
     * Parameters run in alphabetical order of field name, which differs from the field declaration
     * order. Subclasses must pass views in exactly this order, and a swapped pair of the same type
     * would compile without error.
     */
    protected CallLayoutBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View view, int localFieldCount,
        LinearLayout btnViewGroup, ImageView closeImage, ImageView closeImagePort, ImageView dhImage, ImageView dhPortImage, TextView dhText, ImageView handImage,
        LinearLayout linear, ImageView micImage, TextView micText, RelativeLayout relative, ImageView sharepicImage,
        ImageView sharepicPortImage, RelativeLayout sharepicRelative, TextView sharepicText, ImageView speakerImage,
        RelativeLayout speakerRelative, TextView speakerText, TextView text, ImageView videoImage, TextView videoText, 
        ImageView whiteboardImage,ImageView whiteboardPortImage, RelativeLayout whiteboardRelative, TextView whiteboardText) {
        // localFieldCount is the number of observed fields. Both subclasses pass 0.
        super(bindingComponent, view, localFieldCount);
        this.btnViewGroup = btnViewGroup;
        this.closeImage = closeImage;
        this.closeImagePort = closeImagePort;
        this.dhImage = dhImage;
        this.dhPortImage = dhPortImage;
        this.dhText = dhText;
        this.handImage = handImage;
        this.linear = linear;
        this.micImage = micImage;
        this.micText = micText;
        this.relative = relative;
        this.sharepicImage = sharepicImage;
        this.sharepicPortImage = sharepicPortImage;
        this.sharepicRelative = sharepicRelative;
        this.sharepicText = sharepicText;
        this.speakerImage = speakerImage;
        this.speakerRelative = speakerRelative;
        this.speakerText = speakerText;
        this.text = text;
        this.videoImage = videoImage;
        this.videoText = videoText;
        this.whiteboardImage = whiteboardImage;
        this.whiteboardPortImage = whiteboardPortImage;
        this.whiteboardRelative = whiteboardRelative;
        this.whiteboardText = whiteboardText;
    }

}
