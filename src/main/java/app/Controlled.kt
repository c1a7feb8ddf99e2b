/*
 * Lets XML name a class that decides a preference's visibility; the delegate reads that class name
 * from the attributes and builds the class through reflection.
 */
package app

import android.content.Context
import android.util.AttributeSet
import com.home.horoscope.R

/** A preference whose visibility its [SettingsController] decides. */
interface Controlled {
    fun getController(): SettingsController

    /** Creates the controller class named by the preference's `controller` attribute, with the context. */
    class ControllerDelegate(context: Context, attrs: AttributeSet?) {
        val controller: SettingsController

        init {
            val a = context.obtainStyledAttributes(attrs, R.styleable.Controlled)
            val name = a.getString(R.styleable.Controlled_controller)
            a.recycle()
            // Without the attribute, the base controller keeps the preference visible. A named
            // class needs a public constructor taking one Context, or reflection throws.
            controller = if (name == null) SettingsController(context)
            else Class.forName(name).getConstructor(Context::class.java).newInstance(context) as SettingsController
        }
    }
}
