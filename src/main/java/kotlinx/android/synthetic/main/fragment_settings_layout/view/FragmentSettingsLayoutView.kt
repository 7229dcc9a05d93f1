// What the kotlin-android-extensions compiler plugin would generate for layout
// fragment_settings_layout (the plugin does not run under Maven): one View extension property per
// id, which finds that child of the view it is called on.

package kotlinx.android.synthetic.main.fragment_settings_layout.view

import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalmenia.dalmenia.R

/**
 * Each property runs findViewById on every read and caches nothing, so reading one inside a loop
 * searches the receiver's subtree each time. The type argument is a cast that the view found under
 * that id must match.
 */
val View.settings_avatar: ImageView
    get() = findViewById<ImageView>(R.id.settings_avatar)

val View.settings_avatar_TV: TextView
    get() = findViewById<TextView>(R.id.settings_avatar_TV)

val View.settings_accountTypeTV: TextView
    get() = findViewById<TextView>(R.id.settings_accountTypeTV)

/**
 * Typed as the support library's SwitchCompat, so the view with this id in the layout must be one
 * or a subclass of it.
 */
val View.push_switch: SwitchCompat
    get() = findViewById<SwitchCompat>(R.id.push_switch)

val View.settings_privacy_layout: LinearLayout
    get() = findViewById<LinearLayout>(R.id.settings_privacy_layout)

val View.settings_about_us: LinearLayout
    get() = findViewById<LinearLayout>(R.id.settings_about_us)

val View.settings_versionTV: TextView
    get() = findViewById<TextView>(R.id.settings_versionTV)

val View.signOutTV: TextView
    get() = findViewById<TextView>(R.id.signOutTV)
