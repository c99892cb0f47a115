/*
 * A MINA event handler for the push connection. When a session opens, it sends an auth request for
 * the stored uid and starts a heartbeat that writes "1" through the manager singleton every 20
 * seconds. Incoming lines are sorted by substring match: auth replies set or clear the
 * is_push_auth preference, and notify messages are parsed into PushData and dispatched by content
 * type to EventBus events or broadcasts. Closing the session or its input stops the heartbeat or
 * closes the manager's connection, and clears is_push_auth. The manager builds a new handler for
 * each connector, so the heartbeat executor belongs to one connection.
 */
package com.jalrino.socket.push;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.constants.TypeChecks;
import com.obvolio.radar.tv.net.filter.SensitiveWordLoader;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.jalrino.socket.SocketTags;
import com.jalrino.socket.push.bean.response.PushData;
import com.jalrino.socket.push.bean.response.Response;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class LongPushConnectHandler extends IoHandlerAdapter
{

	/**
	 * Created lazily in sessionOpened. It is shut down and set to null in sessionClosed, so the
	 * next opening gets a fresh executor, because a shut-down executor accepts no new tasks.
	 */
	private ScheduledExecutorService heartbeatExecutor;
	//当建立连接时触发
	@Override
	public void sessionCreated( IoSession session) throws Exception{

		LogUtil.log("LongPushConnectHandler",SocketTags.PUSH_TAG + "sessionCreated---------------->创建与服务器的连接" + Thread
				.currentThread());
	}
	
	/**
	 * 当连接服务器成功后，该方法被调用，给服务器发送身份验证请求，并每 20 秒发送一次心跳
	 */
	@Override
	public void sessionOpened(final IoSession session) throws Exception{

		LogUtil.log("LongPushConnectHandler",SocketTags.PUSH_TAG + "sessionOpened---------------->链接服务器成功" + Thread
				.currentThread());
		//链接成功，发送身份验证请求
		authenticate();
		// Reuses an executor that already exists. Each call to sessionOpened schedules one more
		// periodic task on it.
		if(heartbeatExecutor == null ){
			heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
		}
		// An initial delay of 0 sends the first heartbeat right after the auth request, then one
		// every 20 seconds.
		heartbeatExecutor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// Exceptions are caught inside run because one that escapes a scheduleAtFixedRate
				// task cancels all its later runs.
				try {
					if(App.getAppContext() != null){
						LogUtil.log("LongPushConnectHandler",SocketTags.PUSH_TAG + "sessionIdle---------------->发送心跳" +
								Thread.currentThread());
						// Writes through the manager's static session, not the session passed in.
						// sendRaw writes nothing unless the manager reports a live connection.
						MinaPushLongConnManager.getInstance(App.getAppContext()).sendRaw("1");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},0,20, TimeUnit.SECONDS);
	}
	
	/***
	 * 发送认证的命令
	 */
	private static void authenticate(){
		// Without an application context neither the uid nor the manager can be reached, so no
		// auth is sent.
		if(App.getAppContext() != null){
			String uid = PrefsUtil.getString(App.getAppContext(), "uid");
			// Without a stored uid no auth request is sent. The uid must be numeric, because
			// sendAuth parses it as an int.
			if(!TextUtils.isEmpty(uid)){
				MinaPushLongConnManager.getInstance(App.getAppContext()).sendAuth(uid);
			}
		}
	}
	
	/**
	 * 当服务器断开时被触发
	 */
	@Override
	public void sessionClosed( IoSession session) throws Exception{
		LogUtil.log("LongPushConnectHandler",SocketTags.PUSH_TAG + session + "sessionClosed---------------->断开服务器" +
				Thread.currentThread());
		if(session != null){

			try {
				if(heartbeatExecutor != null ){
					// shutdownNow stops the periodic heartbeat task. Setting the field to null
					// lets the next sessionOpened build a new executor.
					heartbeatExecutor.shutdownNow();
					heartbeatExecutor = null;
				}

				session.closeNow();
				// Cleared so that code reading is_push_auth treats the push channel as
				// unauthenticated until a new auth reply succeeds.
				PrefsUtil.putBoolean(App.getAppContext(), "is_push_auth", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 当连接空闲时被调用
	 */
	@Override
	public void sessionIdle(final IoSession session, IdleStatus status) throws Exception{
		// Only logs. The manager sets the both-idle time to 10 seconds, and the 20-second
		// heartbeat is the only traffic this class sends on its own.
		LogUtil.log("LongPushConnectHandler",SocketTags.PUSH_TAG + "sessionIdle---------------->沒有讀寫行爲超過指定時間" +
				session + Thread.currentThread());

	}
	
	/**
	 * 当出现异常时触发
	 */
	@Override
	public void exceptionCaught(IoSession ioSession, Throwable cause) throws Exception{

		LogUtil.log("LongPushConnectHandler",SocketTags.PUSH_TAG + "exceptionCaught---------------->向服务器发送消息异常" + cause
				.getMessage() + " , ioSession.getCurrentWriteRequest().getMessage();" + ioSession);

	}
	
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception{

		LogUtil.log("LongPushConnectHandler",SocketTags.PUSH_TAG + "------>接受到服务器的消ge ::" + message.toString() +
				Thread.currentThread());
		String s = message.toString();
		// Auth replies are found by the exact substring "cmd":"auth" with no spaces. The notify
		// branch below needs a space before "cmd" and after the colon, so a line like {"head":
		// {"cmd": "notify" matches but "cmd":"notify" does not.
		if (s.contains("\"cmd\":\"auth\"")) {
			Response response = new Gson().fromJson(s, Response.class);
			// Any nonzero err marks the channel as unauthenticated and asks ServiceNavigator to
			// start the long-connection service again.
			if (response.getHead().getErr() == 0) {// 0 代表成功
				LogUtil.log("LongPushConnectHandler", "auth success");
				PrefsUtil.putBoolean(App.getAppContext(), "is_push_auth", true);
			} else {
				PrefsUtil.putBoolean(App.getAppContext(), "is_push_auth", false);
				ServiceNavigator.startLongConnService(App.getAppContext());
			}
		}else if(s.contains(" \"cmd\": \"notify\"")){
			LogUtil.debugLog("debug_log", "LongPushConnectHandler --> 收到推送消息 s="+s);
			PushData pushData = new Gson().fromJson(s, PushData.class);
			if (pushData != null && pushData.getBody() != null ){
				// The user_id is turned into a string so that it can be compared with the uid
				// stored in preferences.
				String userid = String.valueOf(pushData.getBody().getUser_id());
				PushData.BodyBean.ContentBean  content2 = pushData.getBody().getContent();
				if(content2 == null ){
					return ;
				}
				// 类型 1、2、4、5 只处理发给当前登录用户的消息
				if (content2.getType() == 1
						|| content2.getType() == 2
						|| content2.getType() == 4
						|| content2.getType() == 5
						){

					if(PrefsUtil.getString(App.getAppContext(), "uid").equals(userid)){
						if(content2 != null && content2.getType() == 1){
							EventBus.getInstance().post("event_flow_has_new_data",true);
						}else if(content2 != null && content2.getType() == 2){
							EventBus.getInstance().post("event_flow_has_new_notification",true);
						} else if(content2 != null && content2.getType() == 4){
							EventBus.getInstance().post("event_discover_hash_group_update",content2 );
						}else if(content2 != null && content2.getType() == 5){
							EventBus.getInstance().post("event_discover_hash_group_delete",content2 );
						}

					}

				}else if (content2.getType() == 3){
					if(TypeChecks.isReservedWord(content2.getMsg())){
						new SensitiveWordLoader(App.getAppContext());
					}else if(TypeChecks.isBanner(content2.getMsg())) {// 更新banner
						Intent intent = new Intent("com.obvolio.radar.tv.ACTION_PUSH_UPDATE_BANNER");
						App.getAppContext().sendBroadcast(intent);

					}else if(TypeChecks.isGift(content2.getMsg())) {// 更新礼物列表
						Intent intent = new Intent("com.obvolio.radar.tv.ACTION_PUSH_UPDATE_GIFT");
						App.getAppContext().sendBroadcast(intent);
					}

				}

			}


		}

	}


	@Override
	public void messageSent(IoSession ioSession, Object o) throws Exception {
	}

	@Override
	public void inputClosed(IoSession session) throws Exception {
		LogUtil.log("LongPushConnectHandler",SocketTags.PUSH_TAG + "inputClosed---------------->输入流关闭" + Thread
				.currentThread());

		// 接受流已经关闭，关闭连接
		MinaPushLongConnManager.getInstance(App.getAppContext()).closeConnect();
		PrefsUtil.putBoolean(App.getAppContext(), "is_push_auth", false);

	}



}
