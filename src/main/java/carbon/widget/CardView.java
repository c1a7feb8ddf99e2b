/*
 * A LinearLayout whose two-argument constructor passes R$attr.a as the default style attribute to
 * the three-argument one.
 */
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

import carbon.R$attr;

public class CardView extends LinearLayout {

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, R$attr.a);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
