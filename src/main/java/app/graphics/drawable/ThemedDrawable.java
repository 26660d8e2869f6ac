package app.graphics.drawable;

import com.airbnb.lottie.LottieDrawable;

/** A theme's animated drawable; its animation arrives when the theme's Lottie task completes. */
public class ThemedDrawable extends LottieDrawable {
}
