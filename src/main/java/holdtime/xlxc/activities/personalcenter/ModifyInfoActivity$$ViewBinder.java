/*
 * Looks up ModifyInfoActivity's input field and submit button by layout id, casts them to EditText
 * and Button and assigns them, and sets both back to null on unbind. The layout must contain both
 * ids, or the lookup throws.
 */
package holdtime.xlxc.activities.personalcenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import holdtime.xlxc.R;

public class ModifyInfoActivity$$ViewBinder<T extends ModifyInfoActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.modify_info_edittext, "field 'modifyInfoET'");
		target.modifyInfoET = finder.castView(view, R.id.modify_info_edittext, "field 'modifyInfoET'");
		view = finder.findRequiredView(source, R.id.info_submit, "field 'submitBtn'");
		target.submitBtn = finder.castView(view, R.id.info_submit, "field 'submitBtn'");
	}

	@Override
	public void unbind(T target) {
		target.modifyInfoET = null;
		target.submitBtn = null;
	}
}
