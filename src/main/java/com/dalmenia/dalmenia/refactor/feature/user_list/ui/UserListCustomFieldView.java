/*
 * Shows one user display field as an optional icon beside a text. Each constructor inflates the
 * field layout into this FrameLayout and binds icon and textView, so showField can be called right
 * after construction. showField writes the value and picks the icon through fieldIcon, which maps
 * the custom field's icon name to a drawable id, or to -1 when nothing matches.
 */
package com.dalmenia.dalmenia.refactor.feature.user_list.ui;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.users_data.UserDisplayField;

public class UserListCustomFieldView extends FrameLayout {

    @BindView(R.id.field_icon)
    ImageView icon;

    @BindView(R.id.text)
    TextView textView;


    /**
     * Every constructor ends in init, so the child views exist whether the view is built from
     * code, as UserListAdapter does, or from XML.
     */
    public UserListCustomFieldView(Context context) {
        super(context);
        init();
    }

    public UserListCustomFieldView(Context context,
                                   AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserListCustomFieldView(Context context,
                                   AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public UserListCustomFieldView(Context context,
                                   AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflating with this as root attaches the layout's views as children. ButterKnife.bind(this)
     * then finds field_icon and text among them, so binding before inflating would find nothing.
     */
    private void init() {
        inflate(getContext(), R.layout.custom_field_view_layout, this);
        ButterKnife.bind(this);
    }


    /**
     * A null or empty value leaves both text and icon untouched. For example, icon name "skype"
     * yields a positive drawable id and the icon is shown, while an unknown name yields -1 and the
     * icon is set GONE.
     */
    public void showField(UserDisplayField displayData) {
        if (!TextUtils.isEmpty(displayData.value)) {
                textView.setText(displayData.value);
                int icon = fieldIcon(displayData);
            // Resource ids are positive and fieldIcon defaults to -1, so icon > 0 serves as the
            // found test.
            if (icon > 0) {
                this.icon.setVisibility(View.VISIBLE);
                this.icon.setImageResource(icon);
            } else {
                this.icon.setVisibility(View.GONE);
            }
        }
    }

    @DrawableRes
    private int fieldIcon(UserDisplayField field) {
        // -1 is the no-icon result, returned whenever no case below matches.
        int image = -1;

        // The isEmpty check also keeps a null name out of the switch, where it would throw
        // NullPointerException. Names must match exactly and case-sensitively. "phone" and
        // "iphone" share one drawable, and any other name leaves -1.
        if (field.customField != null && !TextUtils.isEmpty(field.customField.icon)) {
            switch (field.customField.icon) {
                case "user":
                    image = R.drawable.custom_field_user;
                    break;
                case "twitter":
                    image = R.drawable.custom_field_twitter;
                    break;
                case "phone":
                case "iphone":
                    image = R.drawable.custom_field_phone;
                    break;
                case "location":
                    image = R.drawable.custom_field_location;
                    break;
                case "team":
                    image = R.drawable.custom_field_users;
                    break;
                case "building":
                    image = R.drawable.custom_field_bulding;
                    break;
                case "edit":
                    image = R.drawable.custom_field_edit;
                    break;
                case "facebook":
                    image = R.drawable.custom_field_facebook;
                    break;
                case "linkedin":
                    image = R.drawable.custom_field_linkedin;
                    break;
                case "email":
                    image = R.drawable.custom_field_email;
                    break;
                case "guest":
                    image = R.drawable.custom_field_tagname;
                    break;
                case "suitcase":
                    image = R.drawable.custom_field_suitcase;
                    break;
                case "skype":
                    image = R.drawable.custom_field_skype;
                    break;
                case "gift":
                    image = R.drawable.custom_field_gift;
                    break;
                case "home":
                    image = R.drawable.custom_field_house;
                    break;
                case "calender":
                    image = R.drawable.custom_field_date;
                    break;
                case "timezone":
                    image = R.drawable.custom_field_time;
                    break;
                case "universe":
                    image = R.drawable.custom_field_earth;
                    break;
                case "owner":
                    image = R.drawable.custom_field_crown;
                    break;
            }
        }

        return image;
    }
}
