/*
 * Shows a three-tab consultation workspace and keeps a WebSocket open that pushes the list of
 * users waiting for a consultation. onCreateView builds the pager, whose pages are Law_Fragt_2_F
 * instances, and starts a 10-second heartbeat that creates or reconnects the shared client;
 * onResume does the same check at once, and onDestroy closes the client and stops the heartbeat.
 * Pushes arrive on the socket thread and are parsed into MyHttp.userConsultList, and the list view
 * is refreshed on the UI thread. Law_Fragt_2_F.isParse_jd_ing is shared with the page fragments:
 * while it is true, pushes are dropped rather than queued. Socket and heartbeat work is skipped
 * entirely when Law_Fragt_1.iszhibanLaw is true.
 */
package a.Lawer;

import a.base.BaseFragment;
import a.law12348.R;
import a.util.Configs;
import a.util.MyHttp;
import a.util.PagerSlidingTabStrip;
import a.util.Tools;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;

public class Law_Fragt_2 extends BaseFragment {
    /**
     * Tab titles in page order; the length sets the page count, and the order must match the 0, 1,
     * 2 cycle Law_Fragt_2_F.who uses to decide which list each page becomes.
     */
    String[] arr = {"待咨询", "咨询中", "咨询历史"};

    View rootView;
    /**
     * 10 * 1000 = 10000 ms between heartbeat ticks.
     */
    private static final long HEART_BEAT_RATE = 10 * 1000;// 心跳间隔
    /**
     * Set to null by closeConnect and created again in onCreateView, so a null handler means the
     * heartbeat is stopped.
     */
    private Handler mHandler = new Handler();// 心跳包
    /**
     * Heartbeat that runs every HEART_BEAT_RATE ms. A closed client is
     * reconnected, a missing one is created. It reposts itself only while Configs.isGztPage is
     * true, so once that goes false the loop ends and nothing in this class restarts it except
     * onCreateView.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Read once: the socket thread may clear the shared client at any moment.
            JWebSocketClient c = client;
            // A null client leads to initSocketClient; if that thread gives up before assigning
            // the client, the next tick, 10 s later, tries again.
            if (c != null) {
                if (c.isClosed()) {//需要重连的状态
                    reconnectWs(c);
                }
            } else {
                initSocketClient();
            }
            // Logs only when a client existed at the start of this tick.
            if (c != null) {
                log("心跳检测  Configs.isGztPage=" + Configs.isGztPage + "  是否打开=" + c.isOpen() + "  是否关闭=" + c.isClosed());
            }

            // Configs.isGztPage is read on every tick, so clearing it elsewhere ends the loop
            // after the current run.
            if (Configs.isGztPage && mHandler != null) {
                mHandler.postDelayed(this, HEART_BEAT_RATE);
            }
        }
    };

    /**
     * Static, so every instance of this fragment shares one connection; a new instance finds the
     * client of a previous one that still lives and reconnects it instead of opening a second
     * one. A destroyed instance closes it.
     */
    private static volatile JWebSocketClient client;

    /**
     * True between onResume and onStop; parse_DZX_List refreshes the waiting list view only while
     * it is true.
     */
    private Boolean isCurrentPage = false;

    /**
     * reconnectBlocking blocks until the handshake succeeds or fails, so it runs on its own
     * thread; the heartbeat and onResume each start one.
     */
    private void reconnectWs(final JWebSocketClient c) {
        new Thread() {
            @Override
            public void run() {
                try {
                    log("心跳重新连接");
                    c.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Inner, non-static client, so its callbacks can reach this fragment's log and
     * initSocketClient. The base callbacks only log; initSocketClient installs an anonymous
     * subclass that handles messages.
     */
    public class JWebSocketClient extends WebSocketClient {
        public JWebSocketClient(URI serverUri) {
            super(serverUri, new Draft_6455());
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            log("onOpen() handshakedata=" + handshakedata);
        }

        @Override
        public void onMessage(String message) {
            log("onMessage() message=" + message);
        }

        @Override
        public void onClose(int code, final String reason, boolean remote) {
            log(remote + " onClose()  reason=" + reason + "  code=" + code);
            // 1002 is the protocol-error close code of RFC 6455; only in that case a brand-new
            // client replaces the shared one, and other close codes are left to the heartbeat's
            // reconnect.
            if (code == 1002) {
                initSocketClient();
            }
        }

        @Override
        public void onError(Exception ex) {
            log("onError() e=" + ex);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        log("-->onCreateView");
        rootView = inflater.inflate(R.layout.law_fragment_2, container, false);
        // A failure while building the pager is only logged, so the view is still returned and the
        // heartbeat still starts.
        try {
            initViewPager();
        } catch (Exception e) {
            log(e.toString());
        }
        // A duty lawyer gets no heartbeat; onResume skips socket setup for the same flag.
        if (!Law_Fragt_1.iszhibanLaw) {
            if (mHandler == null) {// closeConnect dropped it when the socket was closed
                mHandler = new Handler();
            }
            // First tick runs 1000 ms after the view is created, then every HEART_BEAT_RATE.
            mHandler.postDelayed(heartBeatRunnable, 1000);
        }

        return rootView;
    }

    /**
     * viewpager 初始化
     */
    private void initViewPager() {
        final ViewPager viewpager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public CharSequence getPageTitle(int position) {
                return arr[position];
            }

            @Override
            public Fragment getItem(int position) {
                // Every position gets a plain new instance; which list it shows is decided by
                // Law_Fragt_2_F.who when its view is created, so this relies on the pages being
                // built in order 0, 1, 2.
                return Law_Fragt_2_F.newInstance();
            }

            @Override
            public int getCount() {
                return arr.length;
            }
        });
        viewpager.setCurrentItem(viewpager.getCurrentItem());
        // With three pages and a limit of 3, every page stays attached, so their views and the
        // static adapters in Law_Fragt_2_F are not torn down when swiping.
        viewpager.setOffscreenPageLimit(3);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabstrip);

        log("viewpager.getCurrentItem()=" + viewpager.getCurrentItem());
        // The selected tab is set before setViewPager so the strip highlights the current page
        // from the start.
        tabStrip.setSelectedPosition(viewpager.getCurrentItem());

        tabStrip.setViewPager(viewpager);
        tabStrip.setDividerColor(getResources().getColor(R.color.white));
        tabStrip.setTextSize(getActivity().getResources().getDimension(R.dimen.fontSize_bodyTitle));
        tabStrip.setTextColor(getResources().getColor(R.color.font_hint));
        tabStrip.setUnderlineColor(getResources().getColor(R.color.bg_4));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.chat_blue));//底部下划线颜色
        tabStrip.setSelectedTabTextColor(getResources().getColor(R.color.main_blue));//字体颜色

        // The listener is given to the tab strip, which receives the pager's page events once
        // setViewPager has run.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                log("onPageSelected=" + position);
                try {
                    // Tab 0 redisplays the last parsed waiting list and clears isParse_jd_ing,
                    // which lets the next socket push be parsed.
                    if (position == 0 && Law_Fragt_2_F.adapter != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Law_Fragt_2_F.dzxlistView.requestLayout();
                                Law_Fragt_2_F.adapter.noticeChanged(MyHttp.userConsultList);
                                Law_Fragt_2_F.isParse_jd_ing = false;
                            }
                        });
                    } else if (position == 1 && Law_Fragt_2_F.adapter_1 != null) {
                        // Tab 1 makes no request; it redisplays the in-memory in-progress list.
                        Law_Fragt_2_F.adapter_1.noticeChanged(MyHttp.userConsultList_ing);
                        Law_Fragt_2_F.isParse_jd_ing = false;
                    } else if (position == 2 && Law_Fragt_2_F.adapter_2 != null) {
                        // Tab 2 fetches the history on each selection; the adapter is refreshed
                        // only when the request's listener runs.
                        new MyHttp().queryConsultationRecordList(getActivity(), new MyHttp.Listener() {
                            @Override
                            public void onDo(String result) {
                                // A reference assignment, so userConsultList_end and
                                // hisConsultList are the same list, which the history click
                                // handler indexes.
                                MyHttp.userConsultList_end = MyHttp.hisConsultList;
                                Law_Fragt_2_F.adapter_2.noticeChanged(MyHttp.userConsultList_end);
                            }
                        });
                    }
                } catch (Exception e) {
                    log(e.toString());
                }
            }
        });
    }


    /**
     * Each socket message carries the whole waiting list, so the shared list is emptied first and
     * refilled, not appended to. If parsing fails partway, the list keeps only the items read so
     * far, and the next push is parsed again.
     */
    private void parse_DZX_List(final String result) {
        MyHttp.userConsultList.clear();
        // Set before parsing so onMessage skips further pushes until this parse and its 500 ms
        // grace period end.
        Law_Fragt_2_F.isParse_jd_ing = true;

        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                Law_chat_item item = new Law_chat_item();
                // An element that is not an object throws here, and the catch below releases the
                // flag.
                JSONObject temp = (JSONObject) jsonArray.get(i);
                item.setId(temp.optString("userId"));
                item.setName(temp.optString("userName"));
                item.setStateType(0);//待咨询
                // optString gives "" for a missing key, which matches no keyword below and yields
                // chatType -1. Keywords are checked in order, so "在线语音" becomes 0, not 1.
                String mode = temp.optString("consultationModeDesc");

                if (mode != null) {
                    if (mode.contains("在线") || mode.contains("图文")) {
                        item.setChatType(0);//文本
                    } else if (mode.contains("语音")) {
                        item.setChatType(1);//语音
                    } else if (mode.contains("视频")) {
                        item.setChatType(2);//视频
                    } else {
                        item.setChatType(-1);
                    }
                }

                // The raw description is kept even when chatType is -1.
                item.setChatTypeName(mode);
                item.setConsultationTypeDesc(temp.optString("consultationTypeDesc"));
                item.setConsultId(temp.optString("multimediaIdRef"));
                item.setOrderNumber(temp.optString("orderNumber"));
                item.setPhoneNumber(temp.optString("phoneNumber"));

                item.setChatEnd(false);

                item.setUnReadNums(0);
                log("item.name=" + item.getName());
                MyHttp.userConsultList.add(item);
            }

            // The list was filled on the socket thread; only the UI work moves to the UI thread. A
            // null activity throws here and is caught below.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With page 0 not built yet, nothing is shown, but the flag is still released
                    // after 500 ms.
                    if (Law_Fragt_2_F.adapter != null) {
                        if (getActivity() != null) {
                            // The notice fires for any non-empty list, even while the fragment is
                            // stopped.
                            if (MyHttp.userConsultList.size() > 0) {
                                Tools.notice(getActivity(), "您有用户等待咨询");
                            }
                        }

                        // While stopped, only the data is updated; selecting tab 0 later shows it.
                        if (isCurrentPage) {
                            log("在工作台主框架页面才打的日志：解析待咨询列表 数量=" + MyHttp.userConsultList.size());
                            Law_Fragt_2_F.dzxlistView.requestLayout();
                            Law_Fragt_2_F.adapter.noticeChanged(MyHttp.userConsultList);
                        }
                    }

                    // Posted from the UI thread, so the 500 ms timer runs there; pushes arriving
                    // before it fires are dropped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Law_Fragt_2_F.isParse_jd_ing = false;
                        }
                    }, 500);
                }
            });
        } catch (Exception e) {
            // A failed parse releases the flag at once, so the very next push is parsed.
            Law_Fragt_2_F.isParse_jd_ing = false;
            log("parse_DZX_List e=" + e);
        }
    }

    public static Law_Fragt_2 newInstance() {
        return new Law_Fragt_2();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        log("-->onDestroy");
        // The shared client's callbacks belong to this instance, so it goes with it.
        closeConnect();
    }

    /**
     * Only stops list refreshes; notices and parsing of pushes continue while stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        log("--->onStop");
        isCurrentPage = false;
    }

    /**
     * Checks the connection as soon as the page is visible rather than waiting for the next
     * heartbeat tick.
     */
    @Override
    public void onResume() {
        super.onResume();
        isCurrentPage = true;
        if (!Law_Fragt_1.iszhibanLaw) {
            // Read once, as in the heartbeat, because the socket thread may clear the shared
            // client.
            JWebSocketClient c = client;
            if (c != null) {
                if (c.isClosed()) {//需要重连的状态
                    log("--->onResume 重新连接");
                    reconnectWs(c);
                }
            } else {
                initSocketClient();
            }
        }
        log("--->onResume");
    }

    /**
     * 断开socoket
     */
    private void closeConnect() {
        log("断开socoket");
        try {
            if (mHandler != null) {
                log("remove mHandler");
                if (heartBeatRunnable != null) {
                    mHandler.removeCallbacks(heartBeatRunnable);
                }
                // With mHandler null, the heartbeat is not posted again on this instance until its
                // view is created again.
                mHandler = null;
            }
            // Called from onDestroy on the UI thread and from onMessage on the socket thread.
            if (null != client) {
                log("close client");
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even if close throws, so the next heartbeat or onResume builds a fresh
            // client.
            client = null;
        }
    }


    /**
     * Runs on a new thread because connectBlocking blocks until the handshake ends.
     */
    private void initSocketClient() {
        new Thread() {
            @Override
            public void run() {
                try {
                    log("------initSocketClient------run socket");
                    // Without an account id no URL can be built; client stays null, so the
                    // heartbeat retries on its next tick.
                    if (MyHttp.userData == null || MyHttp.userData.getAccountId() == null) {
                        Tools.notice(getActivity(), "当前手机内存不足，请退出APP再进");
                        return;
                    }
                    // The path carries the account id, the device id and a value from
                    // Tools.getRandomOfNums(99999999).
                    String urlString = Configs.socketUrl + "/websoket/ws/consultOrderPush/" + MyHttp.userData.getAccountId() + "/" + Tools.getDeviceId(getContext()) + "/" + Tools.getRandomOfNums(99999999);
                    log("websocket url=" + urlString);

                    // A malformed URL makes URI.create throw, which the catch below logs.
                    URI uri = URI.create(urlString);
                    // Published before connecting, so the heartbeat and onResume see a non-null
                    // client during the handshake and do not start a second one.
                    client = new JWebSocketClient(uri) {
                        @Override
                        public void onMessage(String message) {
                            log("socket推送数据 是否在解析显示中=" + Law_Fragt_2_F.isParse_jd_ing + " \r\n" + message);
                            // Outside the workspace page, or for a duty lawyer, a push closes the
                            // socket, and closeConnect also stops the heartbeat.
                            if (Configs.isGztPage && !Law_Fragt_1.iszhibanLaw) {
                                // An offline lawyer keeps the connection open but ignores the
                                // push.
                                if (!Law_Fragt_1.isLawOnline) {
                                    log("律师是离线不接单");
                                    return;
                                }

                                // Pushes arriving while a parse or its 500 ms grace period is
                                // running are dropped, not queued.
                                if (Law_Fragt_2_F.isParse_jd_ing == false) {
                                    parse_DZX_List(message);
                                }
                            } else {
                                log("关闭定时器：不在工作台页面,或是值班律师 iszhibanLaw=" + Law_Fragt_1.iszhibanLaw);
                                closeConnect();
                            }
                        }
                    };
                    client.connectBlocking();
                    log("socket isopen=" + client.isOpen());
                    if (client.isOpen()) {
                        // Sent once after opening; heartbeat ticks only check the connection state
                        // and send nothing.
                        client.send("ping");
                    }

                } catch (Exception e) {
                    log("initSocketClient=" + e.toString());
                }
            }

        }.start();
    }
}
