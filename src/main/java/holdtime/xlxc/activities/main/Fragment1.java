/*
 * Home tab fragment that inflates its layout, wires three entry points (learning products, car
 * booking and a mileage web page) and fetches a people count from the server to animate into a
 * counter view. The count request is sent once from onActivityCreated through Volley. dealWithData
 * parses the reply, and a network error or a non-zero resultCode falls back to the
 * defaultStudentCount resource. onResume replays the animation with whatever number the counter
 * shows, so numberTextView must already be found in onActivityCreated, which runs before the first
 * resume.
 */
package holdtime.xlxc.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import holdtime.xlxc.R;
import holdtime.xlxc.activities.bookingcar.BookingCarActivity;
import holdtime.xlxc.activities.common.CommonWebViewActivity;
import holdtime.xlxc.activities.learndriving.ProductListActivity;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.CountViewUtil;
import holdtime.xlxc.tools.RequestQueueUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1 extends Fragment {
    private CountViewUtil numberTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /* 人数 */
        numberTextView = (CountViewUtil) getActivity().findViewById(R.id.numberTextView);
        // The request starts only after numberTextView is found, because both the success and the
        // error callback write into it.
        post();

        /* 学车 */
        ImageView xuecheImageView = (ImageView) getActivity().findViewById(R.id.menu1);
        xuecheImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ProductListActivity.class));
            }
        });

        /* 约车 */
        ImageView yuecheImageView = (ImageView) getActivity().findViewById(R.id.menu2);
        yuecheImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BookingCarActivity.class));
            }
        });

        /* 计时 */
        Button lichengBtn = (Button)getActivity().findViewById(R.id.jishi);
        lichengBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("type", "licheng");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the count animation toward the number already displayed, parsed from the view's
        // text. On the first resume this is whatever the layout or an earlier response put there.
        numberTextView.showNumberWithAnimation(Integer.valueOf(numberTextView.getText().toString()));
    }

    private void post() {
        ManagerService managerService = new ManagerService();

        // The endpoint URL comes from ManagerService.peopleCount for this activity.
        String url = managerService.peopleCount(getActivity());
        RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dealWithData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network failure, including a timeout after the one retry, shows the
                // defaultStudentCount resource so the counter is never left unset.
                numberTextView.showNumberWithAnimation(getResources().getInteger(R.integer.defaultStudentCount));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returning null params makes Volley send the POST with no body.
                return null;
            }
        };

        // With timeout T from defaultRequestTimeOut, one retry and a backoff multiplier of 1.0,
        // Volley adds T times the multiplier before retrying, so the first try waits T and the
        // retry waits 2T.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut),
                1,
                1.0f));
        requestQueue.add(stringRequest);
    }

    private void dealWithData(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            // resultCode "0" means success, and "record" holds the count as a string. For example,
            // {"resultCode":"0","record":"1234"} animates to 1234, while any other code uses the
            // default count.
            if (jo.getString("resultCode").equals("0")) {
                numberTextView.showNumberWithAnimation(Integer.valueOf(jo.getString("record")));
            } else {
                numberTextView.showNumberWithAnimation(getResources().getInteger(R.integer.defaultStudentCount));
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing key is only logged, which leaves the counter as it was.
            e.printStackTrace();
        }
    }
}
