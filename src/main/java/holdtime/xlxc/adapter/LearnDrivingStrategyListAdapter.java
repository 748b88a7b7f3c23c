/*
 * Builds list rows for Strategy items, each showing the strategy name and a cover image. getView
 * inflates a fresh row into a new RelativeLayout on every call. When the item has a cover image
 * URL, it queues a Volley ImageRequest on the shared request queue, and the returned bitmap is
 * compressed with ImageUtil before it is shown. Without a URL, a bundled placeholder drawable is
 * shown instead.
 */
package holdtime.xlxc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import holdtime.xlxc.R;
import holdtime.xlxc.bean.Strategy;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ImageUtil;
import holdtime.xlxc.tools.RequestQueueUtil;

import java.util.List;

public class LearnDrivingStrategyListAdapter extends ArrayAdapter<Strategy> {
	
	/**
	 * Layout resource passed to the constructor; getView inflates it once for every row.
	 */
	private int resourceID;
	
	public LearnDrivingStrategyListAdapter(Context context, int textViewResourceID,
	        List<Strategy> objects) {
	    super(context, textViewResourceID, objects);
	    resourceID = textViewResourceID;
	}
	 @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	     Strategy strategy = getItem(position);
	     RelativeLayout xcglListItem = new RelativeLayout(getContext());
	     String inflater = Context.LAYOUT_INFLATER_SERVICE;
	     LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(inflater);
	     mLayoutInflater.inflate(resourceID, xcglListItem, true);
			
	     final ImageView imageView = (ImageView) xcglListItem.findViewById(R.id.gl_list_img);
	     TextView title = (TextView) xcglListItem.findViewById(R.id.gl_list_title);
	     title.setText(strategy.getStrategyName());
	     
	     if (EmptyStringUtil.ifNotEmpty(strategy.getCoverImage())) {
	     
		  	 // Each row with a cover image sends its own image request.
		  	 RequestQueue requestQueue= RequestQueueUtil.getRequestQueue(getContext());
		  	 
		  	 // A max width and height of 0 leave the decoded bitmap at full size before
		  	 // compression; the error listener is empty, so a failed download leaves the image
		  	 // view as the layout defined it.
		  	 ImageRequest irequest = new ImageRequest(strategy.getCoverImage(), 
		  			 new Response.Listener<Bitmap>() {
		  		
		 		   @SuppressLint("NewApi")
		 		   @Override
		 		   public void onResponse(Bitmap bitmap) {
						// Volley delivers responses on the main thread, so the captured view can
						// be updated directly here.
						imageView.setImageBitmap(ImageUtil.compressImage(bitmap));
		 		   }
		 		}, 0, 0, null , Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
		 		
				   @Override
				   public void onErrorResponse(VolleyError arg0) {
					   
				   }
					  
				}) ;
			  
			 // The timeout, in milliseconds, comes from the defaultRequestTimeOut integer
			 // resource; the retry count and backoff multiplier are Volley's defaults.
			 irequest.setRetryPolicy(new DefaultRetryPolicy(getContext().getResources().getInteger(R.integer.defaultRequestTimeOut), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); 
		     requestQueue.add(irequest); 
	     
	     } else {
	     
            imageView.setImageBitmap(ImageUtil.streamBitmap(this.getContext(),
	        		R.drawable.zanwutupian));
	     
	     }
	
		 return  xcglListItem;
	  	}
}
