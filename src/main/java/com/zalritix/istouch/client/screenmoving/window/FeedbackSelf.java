/*
 * A feedback form window built on the feedback SDK's FeedbackAgent. Five preset buttons append
 * fixed phrases from string resources to the message field, and the back button finishes the
 * window. The send button posts the message as a reply on the default conversation, syncs it, and
 * stores the contact text in the user info. It then calls updateUserInfo on a worker thread, which
 * hands a success or failure message to MyHandler for a long toast.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.fb.push.FeedbackPush;
import com.zalritix.istouch.client.screenmoving.sc.R;

import java.util.HashMap;
import java.util.Map;

public class FeedbackSelf extends ISTouchWindowAdapter{
	private FeedbackAgent agent;
	private Button umeng_fb_send;
	private Button umeng_fb_back;
	private Button button_1;
	private Button button_2;
	private Button button_3;
	private Button button_4;
	private Button button_5;
	private EditText umeng_fb_reply_content;
	private EditText umeng_fb_reply_user_info;
	/**
	 * Scratch copy of the last text a preset button wrote back. Each click rebuilds it from the
	 * field's current text, so the field stays the source of truth.
	 */
	private String content = "";
	private String user_info = "";
	private String information = "";
	/**
	 * The handler is created while the window object is constructed, so it uses that thread's
	 * looper. The send worker posts its result here instead of showing the toast itself.
	 */
	private MyHandler mHandler = new MyHandler();

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void _init(Bundle savedInstanceState) {
		super._init(savedInstanceState);
		setContentView(R.layout.feedback_self);
		FeedbackPush.getInstance(this).init(FeedbackSelf.class, true);
		// Must come after setContentView, because initView looks up every widget by id in the
		// inflated layout.
		initView();
	}
	
	/**
	 * init main view
	 */
	private void initView() {
		button_1 = (Button) findViewById(R.id.feedback_button_1);
		button_2 = (Button) findViewById(R.id.feedback_button_2);
		button_3 = (Button) findViewById(R.id.feedback_button_3);
		button_4 = (Button) findViewById(R.id.feedback_button_4);
		button_5 = (Button) findViewById(R.id.feedback_button_5);
		umeng_fb_back = (Button) findViewById(R.id.self_fb_back);
		umeng_fb_send = (Button) findViewById(R.id.self_fb_send);
		umeng_fb_reply_content = (EditText) findViewById(R.id.self_fb_reply_content);
		umeng_fb_reply_user_info = (EditText) findViewById(R.id.self_fb_reply_user_info);
		
		button_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts from the field's current text so typed edits are kept, then appends the
				// phrase padded with spaces. For example, field "abc" becomes "abc " + phrase + "
				// ". Clicking again appends the phrase again.
				content = umeng_fb_reply_content.getText().toString() + " " + getApplicationContext().getString(R.string.umeng_fb_context_list_one) + " ";
				umeng_fb_reply_content.setText(content);
			}
		});
		
		// Same append pattern as the first button, with a different preset string resource.
		button_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content = umeng_fb_reply_content.getText().toString() + " " + getApplicationContext().getString(R.string.umeng_fb_context_list_four) + " ";
				umeng_fb_reply_content.setText(content);
			}
		});
		
		button_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content = umeng_fb_reply_content.getText().toString() + " " + getApplicationContext().getString(R.string.umeng_fb_context_list_two) + " ";
				umeng_fb_reply_content.setText(content);
			}
		});
		
		button_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content = umeng_fb_reply_content.getText().toString() + " " + getApplicationContext().getString(R.string.umeng_fb_context_list_three) + " ";
				umeng_fb_reply_content.setText(content);
			}
		});
		
		button_5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content = umeng_fb_reply_content.getText().toString() + " " + getApplicationContext().getString(R.string.umeng_fb_context_list_five) + " ";
				umeng_fb_reply_content.setText(content);
			}
		});
		
		umeng_fb_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		umeng_fb_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields are read at click time, and no length check is made, so an empty
				// message is still sent as a reply.
				information = umeng_fb_reply_content.getText().toString();
				user_info = umeng_fb_reply_user_info.getText().toString();
				//API方式发送自定义反馈信息
				agent = new FeedbackAgent(getApplicationContext());
				// A new agent is created on every send and stored in the field, which the worker
				// thread below reads.
				agent.getDefaultConversation().addUserReply(information);
				//发送反馈到友盟服务器
				agent.sync();
				//允许没有联系方式的反馈
				UserInfo info = agent.getUserInfo();
				// Falls back to new objects so that the contact puts below never operate on null.
				if (info == null) {
					info = new UserInfo();
				} 
				Map<String, String> contact = info.getContact();
				
				if (contact == null) {
					contact = new HashMap<String, String>();
				}
				
				//收集反馈者联系方式
				if (user_info.contains("@")) {
					// Text containing '@' is stored only under email. Anything else, even an empty
					// string, goes under both qq and phone: "12345" gives qq=12345 and
					// phone=12345. Keys already in a stored map are kept unless overwritten here.
					contact.put("email", user_info);
				} else {
					contact.put("qq", user_info );
					contact.put("phone", user_info);
				}
				info.setContact(contact);
	
				// Only sets the info on the agent; updateUserInfo runs on the separate thread
				// below, and its boolean picks the message shown.
				agent.setUserInfo(info);
				//开启子线程
				new Thread(new Runnable() {
					public void run() {
						//更新联系方式
						boolean result = agent.updateUserInfo();
						//打印推送返回的数据
						System.out.println("result123:"+result);
						String return_info = result?"反馈信息发送成功！":"反馈信息发送失败，请重试！";
						// What is 1 and obj is the chosen text; MyHandler ignores what and toasts
						// obj.toString().
						Message m =mHandler.obtainMessage(1,return_info);
						mHandler.sendMessage(m);
					}
				}).start();
			}
		});
	}
	
	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			// Uses the application context, which does not depend on this window still being open
			// when the worker replies.
			Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Appends the phrase for resID only when the field does not already contain it, so repeated
	 * calls add it once, unlike the button handlers.
	 */
	private void resetTextView(int resID) {
		String m = getApplicationContext().getString(resID);
		String old = umeng_fb_reply_content.getText().toString();
		if (m != null && old != null && !old.contains(m)) {
			old += (" " + m + " ");
			umeng_fb_reply_content.setText(old);
		}		
	}

}
