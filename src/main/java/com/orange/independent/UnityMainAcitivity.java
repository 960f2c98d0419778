/*
 * Hosts the Unity game as an Android activity and links it to login, payment, analytics and an
 * exit prompt. On creation it fills the app's payment parameters and a GameInfo, prepares the exit
 * dialog, starts analytics, runs login and registers for EventBus messages. A successful login
 * sends a JSON start message to the Unity object "Main Camera". A purchase request stores its
 * flower count in flowerMun and pays through PayByOrange. The pay listener and the EventBus
 * handler then report either that count or "0" back to Unity through userPayOverForUnity.
 */
package com.orange.independent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.orange.player.MyApplication;
import com.orange.player.listener.Callback;
import com.orange.player.listener.IParameter;
import com.tendcloud.tenddata.TCAgent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.Root.TCAgentStatistics.TCAgentData;
import main.opalyer.business.GameInfo;
import main.opalyer.business.LoginAndInit;
import main.opalyer.business.MessageCenter;
import main.opalyer.business.payorder.PayByOrange;
import main.opalyer.cg.R;
import main.opalyer.rbrs.utils.FileUtils;
import main.opalyer.rbrs.utils.MyToast;
import main.opalyer.rbrs.utils.OrgConfigPath;
import main.opalyer.rbrs.utils.PhoneUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnityMainAcitivity   extends com.unity3d.player.UnityPlayerActivity {
    private Context mContext = null;

    private GameInfo gameInfo;

    /**
     * Holds the flower count of the latest purchase request so the later result handlers can
     * report the same amount; "0" is the value that means failure.
     */
    private String flowerMun = "0";
    private String language = "0";
    private AlertDialog exitDialog;

    /**
     * Runs on the main thread and only acts on messages whose messageId is "SUCCESS". Within
     * those, an obj whose text is also "SUCCESS" reports flowerMun to Unity and shows a toast, and
     * any other obj reports "0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMain(final MessageCenter center) {
        OLog.i("------messageId----MainActivity--","messageId "+ center.messageId +"  object "+ center.obj.toString());
        if ("SUCCESS".equals(center.messageId)){

            OLog.i("------messageId---","payFinish   object "+ center.obj.toString()+flowerMun);
            runOnUiThread(new Runnable() {
                public void run() {
                    if ("SUCCESS".equals(center.obj.toString())){
                        userPayOverForUnity(flowerMun);
                        OLog.i("------messageId---","payFinish   object "+ center.obj.toString()+flowerMun);
                        Toast.makeText(UnityMainAcitivity.this ,"购买成功",Toast.LENGTH_LONG).show();
                    }else {

                        userPayOverForUnity("0");
                    }
                }
            });
        }
    }


    /**
     * Reads config.info from a fixed folder on external storage; if its whole content is "open" it
     * reports 100 flowers to Unity, otherwise 0. Any exception, such as a missing file, is only
     * printed and nothing is sent.
     */
    private void addFlowers() {
        try{
            String filePath = Environment.getExternalStorageDirectory()+"/Android/data1/";
            File file = new File(filePath + "config.info");
            String conf = FileUtils.readFile2String(file, "UTF-8");
            if("open".equals(conf))
                userPayOverForUnity("100");
            else userPayOverForUnity("0");
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Keeps whatever LoginAndInit.init returns for the listener passed to it.
     */
    private Callback.onInitFinishListener initFinishListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // initDate must run before login, because login builds LoginAndInit from the gameInfo
        // created there.
        initDate();
        // The dialog is built before login so a login failure has an exit prompt to show.
        initDialog();
        initTalkingData();
        login();

        EventBus.getDefault().register(this);
    }

    /**
     * Copies four string resources into the application's shared parameter object and sets the
     * global OrgConfigPath.PathBase to external storage plus the fixed game folder. The GameInfo
     * is then created from that same path.
     */
    private void initDate() {
        Resources res = getResources();
        ((MyApplication)getApplicationContext()).parameter.PARTNER = res.getString(R.string.PARTNER);
        ((MyApplication)getApplicationContext()).parameter.RSA_PRIVATE = res.getString(R.string.RSA_PRIVATE);
        ((MyApplication)getApplicationContext()).parameter.RSA_PUBLIC = res.getString(R.string.RSA_PUBLIC);
        ((MyApplication)getApplicationContext()).parameter.SELLER = res.getString(R.string.SELLER);
        String guid = "937807";

        String PathBase = Environment.getExternalStorageDirectory() + "/AvgOrangeNewAloneFlower/";
        PathBase += "937807";
        OrgConfigPath.PathBase = PathBase;
        gameInfo = new GameInfo(guid,"","","1.0.1801024","937807",OrgConfigPath.PathBase);
    }

    private void initTalkingData() {
        TCAgent.LOG_ON=true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
    }


    private void login() {
        LoginAndInit loginAndInit = new LoginAndInit(gameInfo,mContext);
        initFinishListener = loginAndInit.init(finishListener);
    }


    /**
     * Login results may arrive off the main thread, so both branches post their work to the UI
     * thread before touching views or starting the game.
     */
    private Callback.onInitFinishListener finishListener = new Callback.onInitFinishListener() {
        @Override
        public void onSuccess(final IParameter iParameter) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // ssoid must be stored before startGame, which appends it to the game's save
                    // path.
                    MyApplication.ssoid = iParameter.msg;
                    TCAgentData.onEvent(mContext ,"登陆成功，启动游戏");
                    startGame(iParameter);
                }
            });
        }

        @Override
        public void onFailed(IParameter iParameter) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TCAgentData.onEvent(mContext ,"登陆失败");
                    // On failure the start layout is shown and the exit prompt offered, so the
                    // user can leave the app.
                    setContentView(R.layout.app_start);
                    exitGame();
                }
            });
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void startGame(final String folder, final int showFlower,final boolean isFormalVer, final String userName, final String allVer, final String token,
                          final String bookId, final int width, final int height, final boolean isLogDnNull,final String path, final boolean isShowBoxText, final int type
    ) {
        // Joins the arguments and a few fields with '|' into one line in a fixed order; the last
        // two fields are always 0.
        String info =
                folder +
                        '|' + showFlower +
                        '|' + isFormalVer +
                        '|' + userName +
                        '|' + allVer +
                        '|' + token +
                        '|' + bookId +
                        '|' + width +
                        '|' + height +
                        '|' + isLogDnNull +
                        '|' + isShowBoxText +
                        '|' + type +
                        '|' + path +
                        '|' + language +
                        '|' + 0 + //haveOrgMenu;
                        '|' + 0 ;// haveJianFanMeun;
        // Builds the start message as JSON text by hand. Every entry ends with a comma except the
        // last, isAdapt, so the closing brace directly follows a value.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"flowerNum\":"+0+"," );
        sb.append("\"uid\":\"" + "36885482" +"\",");
        sb.append("\"isOrgVip\":\"" + "Guest"  +"\",");

/*分辨率--*/
        sb.append("\"gameHeight\":\"" + "540" +"\",");
        sb.append("\"version\":\"" + "1_1.30.001.0405"  +"\",");

        /*分辨率--*/
        sb.append("\"gameWidth\":\"" + "960" +"\",");
        sb.append("\"api_base_rpg\":\"" + "https://www.avg-platform.example/api/client"  +"\",");
         sb.append("\"fontType\":" + -1 + ",");

        sb.append("\"token\":\"" + "YOUR_TOKEN" +"\",");
             sb.append("\"isFlowerPath\":\"" + "path" +"\",");
        sb.append("\"isFirst\":\"" + "first"  +"\",");
        sb.append("\"isNewBox\":\"" + "dulibao" +"\",");

        sb.append("\"gindex\":\""+"937807" +"\",");
        sb.append("\"guid\":\"" + "c1054ffe06f0cbc0fa1278630d149a0b" +"\",");

        sb.append("\"api_base_c\":\"" + "https://c.avg-platform.example/cloud/v1/index/"  +"\",");
        sb.append("\"android_rootpath\":\"" + "/storage/emulated/0/AvgOrangeNewAloneFlower/"+"/937807/0" +"\",");
        sb.append("\"fontType\":" + 0 + ",");

        sb.append("\"haveOrgMenu\":" + 0 + ",");
        sb.append("\"haveJianFanMenu\":" + 0 + ",");
        sb.append("\"isLogOpen\":" + 0 + ",");
        sb.append("\"isAdapt\":" + 0 + "");

        sb.append("}");
        String jsonStr = sb.toString();

        OLog.i("--------info---","info "+ jsonStr);
        // Delivers the JSON to the StartGame method of the Unity object named "Main Camera".
        UnityPlayer.UnitySendMessage("Main Camera", "StartGame", jsonStr);
    }

    /**
     * Fills the full startGame from gameInfo with a fixed 960 by 540 size and type -1. isLogDnNull
     * is true only when userID is non-empty. The path is PathBase plus "/" plus ssoid, e.g.
     * ".../937807" and "abc" give ".../937807/abc".
     */
    public void startGame(  IParameter parameter){
        startGame(gameInfo.guid , 0 ,true,gameInfo.userID ,gameInfo.version , gameInfo.token,
                gameInfo.gindex, 960  , 540 , (gameInfo.userID.length()> 0),gameInfo.PathBase +"/"+ MyApplication.ssoid ,false, -1   );
    }


    public void UnityToAndRoidShare(String path){
        OLog.i("----------path---","path "+ path);
        // Toasts must be shown on the UI thread, so the message is posted there.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext ,"Share ",Toast.LENGTH_LONG).show();
            }
        });
    }

    public void UnityToAndroidLoadSuccess(){

    }

    public void UnityToAndRoidAD() {

    }

    public void UnityToAndroidLoadStart(){
        OLog.i("--------UnityToAndroidLoadStart----","");
        // Overwrites both ssoid and deviceId with the phone's IMEI, replacing the ssoid set at
        // login.
        MyApplication.ssoid = PhoneUtils.getPhoneIMEI(this);
        MyApplication.deviceId = PhoneUtils.getPhoneIMEI(this);

    }


    public void orgMenuClose() {
        UnityPlayer.UnitySendMessage("Main Camera", "OrgMenuClose", "");
    }

    /**
     * Records the requested count before paying so the listener and EventBus handler report the
     * same amount. The count is parsed with Integer.valueOf on the UI thread, so a non-numeric msg
     * throws NumberFormatException there. For example, "6" pays for 6, and a later success reports
     * "6".
     */
    public void userGoToPayBuyUnity(final String msg){
        OLog.i("-----------userGoToPayBuyUnity----","msg "+ msg );
        TCAgentData.onEvent(mContext , "购买鲜花");
        flowerMun = msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayByOrange pay = new PayByOrange();
                pay.pay(UnityMainAcitivity.this,Integer.valueOf(msg),listener);
            }
        });
    }


    /**
     * onSuccess reports flowerMun on the calling thread. onFailed shows the failure text on the UI
     * thread when it is non-empty, then always reports "0".
     */
    private Callback.OnPayFinishListener listener = new Callback.OnPayFinishListener() {
        @Override
        public void onSuccess(IParameter iParameter) {
            userPayOverForUnity(flowerMun);
        }

        @Override
        public void onFailed(IParameter iParameter) {
            if (!TextUtils.isEmpty(iParameter.msg)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(mContext,iParameter.msg);
                    }
                });

            }
            userPayOverForUnity("0");
        }
    };

    public void queryOrder(final String late){

    }

    /**
     * Counts only the exact string "0" as a failed purchase in analytics; any other text is logged
     * as success. The text is forwarded unchanged to Unity, and the method always returns null.
     */
    public String userPayOverForUnity( String msg){
        OLog.d("--------userPayOverForUnity----", "userPayOverForUnity" + msg);
        if ("0".equals(msg))
            TCAgentData.onEvent(mContext,"购买鲜花失败");
         else TCAgentData.onEvent(mContext,"购买鲜花成功");
        UnityPlayer.UnitySendMessage("Main Camera", "userPayOverForUnity", msg);
         return  null;
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here without calling super: the Unity menu is told to close and the exit
        // prompt is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            orgMenuClose();
            exitGame();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initDialog() {
        // Confirming asks the application to exit; cancelling only dismisses the prompt.
        // exitDialog is assigned right after create, before any button can be clicked.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("是否退出本作品？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        ((MyApplication) getApplicationContext()).exit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        exitDialog.dismiss();
                    }
                });
        exitDialog = builder.create();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume after the activity resumes and pause before it pauses, so the tracked
        // session lies inside the visible period.
        TCAgentData.onResume(this);
    }


    @Override
    protected void onPause() {
        TCAgentData.onPause(this);
        super.onPause();
    }

    private void exitGame() {
        if (exitDialog != null)
            exitDialog.show();
    }



    /**
     * Only names containing "assets" are read; everything after the last "assets/" is the asset
     * path. For example, "x/assets/img/a.png" opens "img/a.png". Other names, or an IOException,
     * return an empty array.
     */
    public byte[] getFileBytes(String fileName){
        byte[] bytes = new byte[0];
        if (fileName.contains("assets")) {
            try {
                String filePath[] = fileName.split("assets/");
                OLog.d("-------getFileBytes---", "getFileBytes:"+fileName);
                try (InputStream is = getAssets().open(filePath[filePath.length-1])) {
                    // The buffer is sized from available() and filled by a single read call.
                    int len = is.available();
                    bytes = new byte[len];
                    is.read(bytes);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }}
