/*
 * Single-field edit screen whose mode comes from the index extra: "1" edits a nickname, and any
 * other value edits an ID number. On submit it writes hasChange and the entered value into the
 * launching intent and returns that intent with result code 7 for a nickname or 8 for an ID
 * number. The index extra must be present, because every check calls equals on it.
 */
package holdtime.xlxc.activities.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import holdtime.xlxc.R;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.MobileCheckUtil;
import holdtime.xlxc.tools.ToastUtil;

/**
 * 更改信息界面
 * 
 */
public class ModifyInfoActivity extends ActionBarUtil {

	@Bind(R.id.modify_info_edittext)
	EditText modifyInfoET;
	@Bind(R.id.info_submit)
	Button submitBtn;

	/**
	 * The caller tells the two modes apart by these two result codes.
	 */
	private static final int MODIFY_NAME_CODE = 7;
	private static final int MODIFY_CARD_CODE = 8;
	/**
	 * The launching intent is kept so the click handler can read index and also return the intent
	 * as result data.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		intent = getIntent();

		// index is read before super.onCreate so the title is chosen before the action bar is set
		// up.
		if (intent.getStringExtra("index").equals("1")) {
			setActionBarTitle("修改昵称");
		} else {
			setActionBarTitle("填写身份证号码");
		}
		setHomeAsUpEnabled(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyinfo);

		ButterKnife.bind(this);
		if (intent.getStringExtra("index").equals("1")) {
			modifyInfoET.setHint("请填写昵称");
		} else {
			modifyInfoET.setHint("请填写身份证号");
		}
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (intent.getStringExtra("index").equals("1")) {
					// An empty nickname still finishes, with hasChange false, so the caller can
					// keep its old value.
					if (!modifyInfoET.getText().toString().equals("")) {
						intent.putExtra("hasChange", "true");
						intent.putExtra("name", modifyInfoET.getText().toString());
					} else {
						intent.putExtra("hasChange", "false");
					}
					setResult(MODIFY_NAME_CODE, intent);
					finish();
				} else {
					if (!modifyInfoET.getText().toString().equals("")) {
						// A non-empty ID that fails personIdValidation keeps the screen open with
						// a toast; only a valid or an empty entry finishes.
						if (MobileCheckUtil.personIdValidation(modifyInfoET.getText().toString())) {
							intent.putExtra("hasChange", "true");
							intent.putExtra("num", modifyInfoET.getText().toString());
							setResult(MODIFY_CARD_CODE, intent);
							finish();
						} else {
							ToastUtil.showToast(getBaseContext(), "格式不正确");
						}

					} else {
						intent.putExtra("hasChange", "false");
						setResult(MODIFY_CARD_CODE, intent);
						finish();
					}
				}

			}
		});
	}

}
