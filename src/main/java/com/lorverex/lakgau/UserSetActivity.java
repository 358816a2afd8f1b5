/*
 * Lists the saved users from the shared DBManager, marks one as selected and lets the user add or
 * delete records. The selected position lives in list_select and is mirrored to Utility.userIndex;
 * the adapter highlights that row and, while drawing it, publishes its user as Utility.curUser.
 * Returning from the add screen and each deletion reload gUserList from the database and call
 * notifyDataSetChanged to redraw.
 */
package com.lorverex.lakgau;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverex.cls.DBManager;
import com.lorverex.cls.User;
import com.lorverex.utility.Utility;

import java.util.ArrayList;

public class UserSetActivity extends Activity
{
	Context mContext;
	Button btn_useradd;
	ListView list_user;
	
	/**
	 * A position in gUserList, restored from Utility.userIndex in onCreate; a value out of range
	 * highlights no row.
	 */
	int list_select = 0;
	UserAdpter mAdpter;
	
	ArrayList<User> gUserList = new ArrayList<User>();
	public final String[] gBranStrings = {"子","丑","寅","卯","辰","巳","午","未","申","酉","戌","亥"};
	
	DBManager dbManager;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_set);
		mContext = this;
		
		btn_useradd = (Button)findViewById(R.id.btn_useradd);
		list_user = (ListView)findViewById(R.id.list_user);
		ImageView img_back = (ImageView)findViewById(R.id.back);
		
		img_back.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		btn_useradd.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Request code 0x01 is what onActivityResult checks before reloading the list when
				// the add screen closes.
				startActivityForResult(new Intent(mContext,UserAddActivity.class), 0x01);
			}
		});
		
		dbManager = Utility.dbManager;
		// Any failure while loading is only printed and can leave mAdpter unset; the reload in
		// onActivityResult has its own catch.
		try
		{
			getUserList();
			mAdpter = new UserAdpter();
			list_select = Utility.userIndex;
			list_user.setAdapter(mAdpter);
			list_user.setOnItemClickListener(new OnItemClickListener()
			{
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id)
				{
					// getItemId returns the position, so id is the row index here and in the
					// long-click handler.
					list_select = (int)id;
					
					Utility.userIndex = list_select;
					mAdpter.notifyDataSetChanged();
				}
			});
			list_user.setOnItemLongClickListener(new OnItemLongClickListener()
			{
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					// The bound check guards the index that the delete dialog later passes to
					// gUserList.get.
					if(id<gUserList.size())
					{
						longClickDialog((int)id);
					}
					return false;
				}
			});
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==0x01)
		{
			try
			{
				getUserList();
				mAdpter.notifyDataSetChanged();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Deletes only on the positive button; the negative button just closes the dialog.
	 */
	private void longClickDialog(final int pos)
	{
		new AlertDialog.Builder(mContext).setTitle("删除记录")
		.setMessage("是否确定删除？")
		.setPositiveButton("确定",new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				dbManager.deleteUser(gUserList.get(pos));
				try
				{
					getUserList();
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
				// A deleted row above the selection, or the deleted selected last row, moves the
				// selection up one row, so it stays on the same user or the one above.
				if(list_select>0&&(pos<list_select||list_select>=gUserList.size()))
				{
					list_select--;
				}
				// With three users and row 2 selected, deleting row 0 selects row 1, still the
				// same user; deleting row 2 itself also selects row 1.
				Utility.userIndex = list_select;
				
				mAdpter.notifyDataSetChanged();
			}
		})
		.setNegativeButton("取消",new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{

			}
		}).show();
	}
	/**
	 * Replaces the list reference instead of filling it; the adapter reads gUserList on every
	 * call, so it sees the new list once notifyDataSetChanged runs.
	 */
	public void getUserList() throws Throwable
	{
		gUserList = dbManager.getUsers();
	}
	public class UserAdpter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return gUserList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return gUserList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled, so each call sets the background and icon again for the user the
			// row now shows.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user, null);
				
			}
			
			ImageView iv_user = (ImageView)convertView.findViewById(R.id.iv_user);
			TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			TextView tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			
			User user = gUserList.get(position);
			
			if(position == list_select)
			{
				convertView.setBackgroundColor(getResources().getColor(R.color.lgrey));
				
				// In these screens Utility.curUser is set only here, when the selected row is
				// drawn, so it follows list_select after each redraw.
				Utility.curUser = user;
			}
			else
			{
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			// Any sex other than "女" gets the male icon.
			if(user.getSex().equals("女"))
			{
				iv_user.setBackgroundResource(R.drawable.weman_icon);
			}
			else
			{
				iv_user.setBackgroundResource(R.drawable.man_icon);
			}
			
			tv_name.setText(user.getUsername()+"  "+user.getSex());
			// The second line shows the stored entered time and the signed offset in minutes.
			tv_time.setText("公历:"+user.getTimeString()+"  "+user.getDistanceMin()+"分");
			
			
			return convertView;
		}
		
	}
}
