/*
 * Renders inbox Message rows in custom_text_inbox with the holder pattern. Read messages get a
 * grey background and unread ones white, and each row shows the subject and date. For MSG_TYPE_ID
 * "1" the body is an order summary of the total price and comma-joined item names; for other types
 * it is the plain content. Any exception while building the body hides the whole row.
 */
package com.valnetia.owner.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetia.R;
import com.valnetia.owner.model.Message;
import com.valnetia.seeker.models.Content;

import java.util.ArrayList;

public class CustomInboxAdapter extends ArrayAdapter<Message> {
  private final Activity context;
  private final ArrayList<Message> messageArrayList;
 
  /**
   * Accumulator shared across getView calls; it is reset after each type "1" row so the next row
   * starts empty.
   */
  private String listString="";
  public CustomInboxAdapter(Activity context, ArrayList<Message> messaArrayList) {
    super(context, R.layout.custom_text_inbox, messaArrayList);
    this.context = context;
    this.messageArrayList = messaArrayList;
  }
 
  private class ViewHolder {
   LinearLayout background;
	TextView title;
	TextView time;
    TextView message;
     
  }
  @Override
  public View getView(int position, View view, ViewGroup parent) {
    View rowView = view;
    ViewHolder holder;
    if (view == null) {
      LayoutInflater inflater = context.getLayoutInflater();
      rowView = inflater.inflate(R.layout.custom_text_inbox, null, true);
      holder = new ViewHolder();
      holder.title = (TextView) rowView.findViewById(R.id.textname);
      holder.time = (TextView) rowView.findViewById(R.id.textTime);
      holder.message = (TextView) rowView.findViewById(R.id.textmess);
      
holder.background=(LinearLayout)rowView.findViewById(R.id.listBackground);
      rowView.setTag(holder);
    } else {
      holder = (ViewHolder) rowView.getTag();
    }
 
    // Recycled rows may come from either state, so both branches set the color explicitly.
    if (messageArrayList.get(position).isISREAD()) {
      holder.background.setBackgroundColor(Color.parseColor("#eeeeee"));
    } else {
    		holder.background.setBackgroundColor(Color.parseColor("#ffffff"));
    }
 
    holder.title.setText(messageArrayList.get(position).getSUBJECT());
   
    holder.time.setText(messageArrayList.get(position).getDATE());
    // A recycled row may have been hidden by the catch below.
    rowView.setVisibility(View.VISIBLE);
    try
    {
    // For type "1", items Taco and Soda with total 12 give "Total Price:12\nMenu Items:Taco,Soda".
    // An empty content list shows the total with no items.
    if(messageArrayList.get(position).getMSG_TYPE_ID().equals("1"))
    {
    	ArrayList<Content> contentList=messageArrayList.get(position).getContentList();
    	holder.message.setText("Total Price:"+messageArrayList.get(position).getTotal_price()+"\n"+"Menu Items:");
		// Each pass appends a name and a comma, then subItem drops the trailing comma: "Taco,"
		// gives "Taco", then "Taco,Soda," gives "Taco,Soda". The text is rewritten each pass, so
		// the last pass shows every name.
		for(int i=0;i<contentList.size();i++)
    	{
    		String itemName=contentList.get(i).getItemName();
    			listString=listString+itemName+",";
    			String subItem=listString.substring(0,listString.length()-1);
    			 holder.message.setText("Total Price:"+messageArrayList.get(position).getTotal_price()+"\n"+"Menu Items:"+subItem);
    	}
    	listString="";
    }
    else
    {
    	 holder.message.setText(messageArrayList.get(position).getCONTENT());
    }
    }
    catch(Exception ex)
    {
    	// Reached when, for example, MSG_TYPE_ID or the content list is null. The row stays hidden
    	// until it is reused for a row that binds without error.
    	rowView.setVisibility(View.GONE);
    }
  
    return rowView;
  }
 
  }
