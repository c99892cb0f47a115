/*
 * A singleton that owns one MINA TCP connection to the push server. Lines are UTF-8 text, framed
 * by TextLineCodecFactory, and the LongPushConnectHandler receives their events. Most state is
 * static (connector, session, connectFuture, host, port), so the handler and callers see it
 * through getInstance or isConnected. The usual order is createConnect, then createInternal to
 * build the connector, codec and handler, then startConnect. startConnect runs connectSession on a
 * single-thread executor and blocks until that attempt ends. closeConnect tears everything down
 * and resets the server address. sendAuth and sendRaw write only while isConnected holds.
 */
package com.jalrino.socket.push;

import android.content.Context;

import com.google.gson.Gson;
import com.obvolio.radar.tv.constants.DebugConfig;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.jalrino.socket.PushHelper;
import com.jalrino.socket.RequestQueue;
import com.jalrino.socket.SocketTags;
import com.jalrino.socket.push.bean.request.Request;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 长连接管理器
 */
public class MinaPushLongConnManager 
{
	/**
	 * Set only by the first getInstance call. Contexts passed in later calls are ignored.
	 */
	private static Context appContext;
	
	private static int port = 8880;
	private static String host = "push.test.example";
	static { // 根据编译的时候决定环境
		if (DebugConfig.isTestEnv) {
			port = 8880;
			host = "push.test.example";
		} else if (DebugConfig.isPreviewEnv) {
			port = 8882;
			host = "push.preview.example";
		} else {
			port = 8880;
			host = "push.example";
		}
	}
	private static NioSocketConnector connector;
	/**
	 * Public and static. LongPushConnectHandler writes heartbeats to this session through sendRaw
	 * rather than to its own session argument.
	 */
	public static IoSession session = null;
	private static ConnectFuture connectFuture;

	/**
	 * Runs connect attempts one at a time. The executor is never shut down here.
	 */
	private static ExecutorService executor = Executors.newSingleThreadExecutor();
	
	
	private RequestQueue requestQueue;
	/**
	 * Guards createConnect against starting a second build. It is set in createInternal and
	 * cleared by startConnect or closeConnect.
	 */
	private boolean connecting = false;
	
	private static MinaPushLongConnManager instance;

	/**
	 * True after a failed connect attempt and false after a successful one. Other code reads it
	 * through isReconnectPending.
	 */
	private  boolean reconnectPending;

	private MinaPushLongConnManager(){}


	/**
	 * Resets host and port to the build environment's values. closeConnect calls it before tearing
	 * down.
	 */
	public static void selectServer(){
		if (DebugConfig.isTestEnv) {
			port = 8880;
			host = "push.test.example";
		} else if (DebugConfig.isPreviewEnv) {
			port = 8882;
			host = "push.preview.example";
		} else {
			port = 8880;
			host = "push.example";
		}
	}


	/**
	 * The push server's address: with the setting standin.host / standin.push.port (system
	 * properties) the push server on that host, else the host of the environment.
	 */
	private static InetSocketAddress address() {
		String standInHost = System.getProperty("standin.host");
		String standInPort = System.getProperty("standin.push.port");
		// Both properties must be set to override the address. A non-numeric port makes parseInt
		// throw; doConnect catches that and reports the attempt as failed.
		if (standInHost != null && standInPort != null) {
			return new InetSocketAddress(standInHost, Integer.parseInt(standInPort));
		}
		return new InetSocketAddress(host, port);
	}

	/**
	 * 单例模式
     */
	public synchronized static MinaPushLongConnManager getInstance(Context context){
		// Synchronized on the class. The synchronized instance methods lock the instance instead,
		// so the two locks differ.
		if(instance == null){
			appContext = context;
			instance = new MinaPushLongConnManager();
		}
		return instance;
	}

    /**
     * 创建长连接
     */
    public synchronized void createConnect(){
		// The checks run in order: a build already in progress, then no network, then an existing
		// live connection. In each of these cases nothing is built.
		if(connecting){
				LogUtil.log("MinaPushLongConnManager", SocketTags.PUSH_TAG + "createMinaPushLongConnect长连接正在创建中...");
					return;
		} else if (!NetworkState.isNetworkAvailable(appContext)) {
			LogUtil.log("MinaPushLongConnManager", SocketTags.PUSH_TAG +
					"createMinaPushLongConnect 检测到网络未打开，无法正常启动长连接，直接return...");
			return;
		} else if (!isConnected()) {
			createInternal();
		}

    }

    private void createInternal() {
		connecting = true;
			try {
				// The old connector is disposed before it is replaced, so its sessions and I/O
				// threads are released.
				if(connector != null && !connector.isDisposed()){
					connector.dispose();
				}
				connector = new NioSocketConnector();
				// 连接超时 30 秒
				connector.setConnectTimeoutMillis( 30000L );
				// 读写闲置 10 秒后触发 sessionIdle
				connector.getSessionConfig().setBothIdleTime(10);
				TextLineCodecFactory textLineCodecFactory = new TextLineCodecFactory(Charset.forName("UTF-8"));
				// 200 * 1024 = 204800 characters per line in each direction. The decoder rejects a
				// longer incoming line.
				textLineCodecFactory.setDecoderMaxLineLength(200 * 1024);// 设置最大文本长度
				textLineCodecFactory.setEncoderMaxLineLength(200 * 1024);
				connector.getFilterChain().addLast("codec",new ProtocolCodecFilter(textLineCodecFactory));
				connector.getSessionConfig().setReadBufferSize(200 * 1024);
				connector.getSessionConfig().setReceiveBufferSize(200 * 1024);
				connector.getSessionConfig().setSendBufferSize(200 * 1024);



				// One queue is kept across reconnects but emptied each time a connector is built.
				if(requestQueue == null){
					requestQueue = new RequestQueue();
				}else{
					requestQueue.clear();
				}

				connector.setHandler(new LongPushConnectHandler());
			} catch ( Exception e ) {
				e.printStackTrace();
				// closeConnect sets connector to null, so the startConnect call below only logs
				// and makes no connection.
				closeConnect();
			}
			startConnect();
    }


    public static boolean isConnected(){
		// All three must hold: the connector is active, the connect future has completed with a
		// connection, and the session is still connected.
		return connector != null && connector.isActive() &&
				connectFuture!=null && connectFuture.isConnected() &&
				session != null && session.isConnected();

    }

    public boolean isReconnectPending() {
        return reconnectPending;
    }

    public void setReconnectPending(boolean reconnectPending) {
        this.reconnectPending = reconnectPending;
    }

    public boolean hasConnector(){
        return connector != null;
    }

    /**
     * 开始连接
     */
    public synchronized void startConnect(){
		if(connector != null){
			LogUtil.log("MinaPushLongConnManager", SocketTags.PUSH_TAG + "开始创建长连接...");
			// On failure, PushHelper is adjusted first and reconnectPending is set, so a caller
			// can retry.
			if (connectSession()) {
                reconnectPending = false;
			}else {
                startServiceIfNeeded();
                reconnectPending = true;
            }
			connecting = false;
		}else{
            LogUtil.log("MinaPushLongConnManager", SocketTags.PUSH_TAG + "connector已为null，不能执行创建连接动作...");
		}
    }

    public boolean connectSession() {

        // Any earlier session is closed first, so at most one session is open from this manager.
        if(session != null){
			session.closeNow();
			session = null;
		}

		if(connectFuture != null && connectFuture.isConnected()){
			connectFuture.cancel();
			connectFuture = null;
		}


		// The connect runs on the executor while the caller waits in future.get below.
		// startConnect holds the instance lock for that whole time.
		final FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable() {
			@Override
			public Object call() throws Exception {
				return doConnect();
			}

			private Boolean doConnect() {
				try {
					connectFuture = connector.connect(address());
					// Waits at most 3 seconds. The attempt counts as successful only if getSession
					// then returns a session.
					connectFuture.awaitUninterruptibly(3000);
					session =connectFuture.getSession();
					if(session == null){
						LogUtil.log("MinaPushLongConnManager",SocketTags.PUSH_TAG + "连接创建失败...当前环境:" + host);
						return false;
					}
					LogUtil.log("MinaPushLongConnManager",(SocketTags.PUSH_TAG
							+ "长连接已启动，连接已成功...当前环境:" + host));
				} catch (Exception e) {
					LogUtil.log(SocketTags.PUSH_TAG, "call: haha");
					e.printStackTrace();
					return false;
				}
				return true;
			}
		});
		executor.submit(future);

		try {
			// No timeout is set here, so the wait ends only when doConnect returns.
			return future.get();
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}
		
	}
    
    
    /**
     * 关闭长连接
     */
    public synchronized void closeConnect(){
		// The host and port are reset first, so the next connection uses the environment's server.
		selectServer();
		if(session != null){
			session.closeNow();
			session = null;
		}
		
		if(connectFuture != null && connectFuture.isConnected()){
			connectFuture.cancel();
			connectFuture = null;
		}
		
		if(connector != null && !connector.isDisposed()){
			// The codec filter is removed before dispose. A later createInternal adds it again to
			// a new connector.
			connector.getFilterChain().clear();
			connector.dispose();
			connector = null;
		}
		connecting = false;
		LogUtil.log("MinaPushLongConnManager",SocketTags.PUSH_TAG + "长连接已关闭...");
    }

	public void startServiceIfNeeded() {
		// Runs only when PushHelper.enabled is false. It initializes PushHelper if the session is
		// connected and releases it otherwise.
		if (!PushHelper.enabled) {
			if (session!=null&&session.isConnected()) {
				PushHelper.init(appContext);
			} else {
				PushHelper.release(appContext);
			}
		}
	}

    
    /***
	 * 发送认证的命令
	 */
	public void sendAuth(String uid){
		if(session != null && isConnected()){
			Request.HeadBean head = new Request.HeadBean();
			// Whole seconds as a string. For example, 1453948199123 ms becomes "1453948199".
			head.setTime(""+System.currentTimeMillis()/1000);
			head.setCmd(SocketTags.AUTH_TAG);
			head.setReq_id(UUID.randomUUID().toString());
			
			// A non-numeric uid throws NumberFormatException here. This is outside the try block,
			// so the exception reaches the caller.
			int user_id = Integer.parseInt(uid);
			Request.BodyBean body = new Request.BodyBean();
			body.setUser_id(user_id);
			
			Request request = new Request();
			request.setHead(head);
			request.setBody(body);
			
			// Gson writes the request on one line. The text-line encoder then adds the line
			// delimiter when the request is written.
			String requestJson = new Gson().toJson(request);
			LogUtil.log("MinaPushLongConnManager",SocketTags.PUSH_TAG + "请求参数---->" + requestJson + session);
			try {
				if(session != null){
					session.write(requestJson);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// 发送非json 格式,
	public void sendRaw(String raw){
		// Used for the handler's "1" heartbeat. The text goes out as one line, with no JSON
		// wrapping.
		if(isConnected()){
			LogUtil.log("MinaPushLongConnManager",SocketTags.PUSH_TAG + "请求参数---->" + raw + session);
			try {
				session.write(raw);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
