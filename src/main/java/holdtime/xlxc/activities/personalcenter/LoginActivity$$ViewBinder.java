/*
 * Fills LoginActivity's six view fields by looking each layout id up in the source view and
 * casting it to the field's declared type, and sets the same six fields back to null on unbind.
 * The lookups only succeed once the layout is in place, which is why LoginActivity calls
 * ButterKnife.bind(this) after setContentView.
 */
package holdtime.xlxc.activities.personalcenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import holdtime.xlxc.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws for an id missing from the layout instead of returning null, and
		// the quoted field description appears in that error; castView then casts to the field
		// type, EditText for loginET.
		view = finder.findRequiredView(source, R.id.login_edittext, "field 'loginET'");
		target.loginET = finder.castView(view, R.id.login_edittext, "field 'loginET'");
		view = finder.findRequiredView(source, R.id.login_valid, "field 'validBtn'");
		target.validBtn = finder.castView(view, R.id.login_valid, "field 'validBtn'");
		view = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn'");
		target.loginBtn = finder.castView(view, R.id.login_btn, "field 'loginBtn'");
		view = finder.findRequiredView(source, R.id.login_title, "field 'titleTV'");
		target.titleTV = finder.castView(view, R.id.login_title, "field 'titleTV'");
		view = finder.findRequiredView(source, R.id.login_detail, "field 'detailTV'");
		target.detailTV = finder.castView(view, R.id.login_detail, "field 'detailTV'");
		view = finder.findRequiredView(source, R.id.skip, "field 'skipBtn'");
		target.skipBtn = finder.castView(view, R.id.skip, "field 'skipBtn'");
	}

	@Override
	public void unbind(T target) {
		// After unbind, any use of these fields in the activity would hit null.
		target.loginET = null;
		target.validBtn = null;
		target.loginBtn = null;
		target.titleTV = null;
		target.detailTV = null;
		target.skipBtn = null;
	}
}
