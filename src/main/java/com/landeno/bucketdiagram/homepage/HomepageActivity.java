/*
 * Main screen that stacks four fragments in one container and switches between them with three
 * bottom buttons, plus a side drawer of links and a search entry. onCreate must run initview
 * first, because initview creates the fragments that the add transaction then places. It must run
 * initlistener last, because initlistener's onSquareClicked call shows the square fragment and
 * hides the others. Switching tabs only shows and hides the added fragments, while tapping a tab
 * that is already selected replaces its fragment with a new instance. Network results, such as the
 * float ad request, come back through onNext, keyed by request code.
 */
package com.landeno.bucketdiagram.homepage;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.emoji100.gaoqingface.R;
import com.landeno.basemodule.http.entity.BaseRequest;
import com.landeno.basemodule.http.manager.HttpManager;
import com.landeno.bucketdiagram.application.BaseActivity;
import com.landeno.bucketdiagram.bucketdiagram.ClassificationFragment;
import com.landeno.bucketdiagram.bucketdiagram.FanKuiActivity;
import com.landeno.bucketdiagram.collect.view.CollectEmojiFragment;
import com.landeno.bucketdiagram.custom.MyConstant;
import com.landeno.bucketdiagram.find.FindFragment;
import com.landeno.bucketdiagram.floatview.FloatADInfoApi;
import com.landeno.bucketdiagram.floatview.FloatADResult;
import com.landeno.bucketdiagram.floatview.FloatButtonItem;
import com.landeno.bucketdiagram.search.SearchActivity;
import com.landeno.bucketdiagram.square.view.SquareControllerFragment;
import com.landeno.bucketdiagram.webview.WebActivity;
import com.landeno.bucketdiagram.widget.HomepageBottomButton;
import com.landeno.httpmodule.listener.ResponseOnNextListener;

public class HomepageActivity extends BaseActivity implements View.OnClickListener, ResponseOnNextListener {

    public LinearLayout bottom_layout;
    private LinearLayout rightLayout;
    private FindFragment findFragment;
    private SquareControllerFragment squareFragment;
    private ClassificationFragment classificationFragment;
    private CollectEmojiFragment collectFragment;
    public HomepageBottomButton square_button;
    public HomepageBottomButton diy_button;
    public HomepageBottomButton collect_button;

    private DrawerLayout drawerLayout;
    private TextView tv_title;
    private FloatButtonItem floatButtonItem;
    private PopupWindow float_pop;

    private ImageView ivFloatDisplaPic;
    private int floatPopDisplayWidth;
    private int floatPopDisplayHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        requestPermissions();
        initview();
        // All four fragments go into the same container, and show and hide decide afterwards which
        // one is visible. commitAllowingStateLoss lets the commit go through even if the state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, squareFragment)
                .add(R.id.fragment_layout, classificationFragment)
                .add(R.id.fragment_layout, findFragment)
                .add(R.id.fragment_layout, collectFragment)
                .commitAllowingStateLoss();
        initlistener();
    }


    private void initlistener() {
        square_button.setOnClickListener(this);
        diy_button.setOnClickListener(this);
        collect_button.setOnClickListener(this);
        // On Android 6.0 and later this is a second prompt, with code 1, for external storage
        // alone. It goes through the framework's requestPermissions(String[], int), not the
        // no-argument method of this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        onSquareClicked();//默认显示头像界面
    }

    private void initview() {
        findViewById(R.id.serach_layout).setOnClickListener(this);

        findViewById(R.id.img_setting).setOnClickListener(this);
        findViewById(R.id.tv_xieyi).setOnClickListener(this);
        findViewById(R.id.tv_fankui).setOnClickListener(this);
        findViewById(R.id.tv_yonghu).setOnClickListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        rightLayout = findViewById(R.id.right_draw);
        square_button = findViewById(R.id.square_button);
        diy_button = findViewById(R.id.diy_button);
        collect_button = findViewById(R.id.collect_button);
        tv_title = findViewById(R.id.tv_title);

        squareFragment = new SquareControllerFragment();
        findFragment = new FindFragment();
        collectFragment = new CollectEmojiFragment();
        classificationFragment = new ClassificationFragment();
    }

    private void dismissFloatPop() {
        if (float_pop.isShowing()) {
            float_pop.dismiss();
        }
    }

    /**
     * Builds the float ad request with fields a and c set to "set" and "sys", under request code
     * 1521, which is the code onNext switches on. HttpManager delivers the result to this activity
     * as its listener.
     */
    private void request4FloatAD() {
        BaseRequest request = new BaseRequest();
        request.a = "set";
        request.c = "sys";
        FloatADInfoApi floatADInfoApi = new FloatADInfoApi(this, 1521, request);
        floatADInfoApi.setProgressCancelable(true);
        new HttpManager().getHttpResult(floatADInfoApi, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        forceUpdate();
    }

    public void forceUpdate() {
        // Runs on every resume and each time the collect tab is shown, but reloads the collected
        // emojis only while the static flag is set, and the flag is only read here. Exceptions
        // from getEmojis are printed, so onResume still finishes.
        if (MyConstant.needRefreshNativeEmojis) {
            try {
                if (collectFragment != null) {
                    collectFragment.getEmojis();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestPermissions() {
        // Android 6.0 运行时权限处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }
    }

    /**
     * Each tab method selects its button and sets the header text. In one transaction it then
     * shows its own fragment and hides the other three.
     */
    public void onSquareClicked() {
        setSelected(square_button);
        tv_title.setText("头像");
        if (squareFragment != null) {
            getSupportFragmentManager().beginTransaction().show(squareFragment)
                    .hide(classificationFragment).hide(findFragment).hide(collectFragment)
                    .commitAllowingStateLoss();
        }
    }


    public void onDiyClicked() {
        setSelected(diy_button);
        tv_title.setText("头像分类");
        if (classificationFragment != null) {
            getSupportFragmentManager().beginTransaction().show(classificationFragment)
                    .hide(squareFragment).hide(findFragment).hide(collectFragment)
                    .commitAllowingStateLoss();
        }
    }

    public void onCollectClicked() {
        setSelected(collect_button);
        tv_title.setText("收藏");
        if (collectFragment != null) {
            getSupportFragmentManager().beginTransaction().show(collectFragment)
                    .hide(squareFragment).hide(classificationFragment).hide(findFragment)
                    .commitAllowingStateLoss();
            // The collect tab also checks for a pending emoji refresh every time it is shown.
            forceUpdate();
        }
    }

    /**
     * Replaces the square fragment with a fresh instance in two transactions, remove then add. It
     * then reruns onSquareClicked so the new fragment is shown and the others are hidden; the diy
     * and collect tabs follow the same pattern.
     */
    private void onSquareClickedIfSelected() {
        getSupportFragmentManager().beginTransaction().remove(squareFragment).commitAllowingStateLoss();
        squareFragment = new SquareControllerFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, squareFragment).commitAllowingStateLoss();
        onSquareClicked();
    }

    private void onDiyIfSelected() {
        getSupportFragmentManager().beginTransaction().remove(classificationFragment).commitAllowingStateLoss();
        classificationFragment = new ClassificationFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, classificationFragment).commitAllowingStateLoss();
        onDiyClicked();
    }

    private void onCollectClickedIfSelected() {
        getSupportFragmentManager().beginTransaction().remove(collectFragment).commitAllowingStateLoss();
        collectFragment = new CollectEmojiFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, collectFragment).commitAllowingStateLoss();
        onCollectClicked();
    }

    /**
     * Swaps in a new FindFragment the same way, but shows or hides nothing afterwards.
     */
    private void goFindFragmentIfSelected(){
        getSupportFragmentManager().beginTransaction().remove(findFragment).commitAllowingStateLoss();
        findFragment = new FindFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, findFragment).commitAllowingStateLoss();
    }

    /**
     * Clears all three buttons and selects the given one, unless it is already selected, in which
     * case nothing changes. onClick reads this selected state to tell a first tap from a repeat
     * tap.
     */
    private void setSelected(View view) {
        if (!view.isSelected()) {
            square_button.setSelected(false);
            diy_button.setSelected(false);
            collect_button.setSelected(false);
            view.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_setting:
                // Opens the right drawer, which holds the agreement and feedback entries.
                drawerLayout.openDrawer(rightLayout);
                break;
            case R.id.serach_layout:
                startActivity(new Intent(this,SearchActivity.class));
                break;
            case R.id.square_button:
                // A tap on the tab that is already selected rebuilds that tab's fragment; any
                // other tap switches to the tab.
                if (square_button.isSelected()) {
                    onSquareClickedIfSelected();
                } else {
                    onSquareClicked();
                }
                break;
            case R.id.diy_button:
                if (diy_button.isSelected()) {
                    onDiyIfSelected();
                } else {
                    onDiyClicked();
                }
                break;
            case R.id.collect_button:
                if (collect_button.isSelected()) {
                    onCollectClickedIfSelected();
                } else {
                    onCollectClicked();
                }
                break;
            case R.id.tv_xieyi:
                // The drawer is closed after the page starts, so it is already shut when the user
                // comes back.
                WebActivity.actionStart(this, "2");//开通服务协议
                drawerLayout.closeDrawer(rightLayout);
                break;
            case R.id.tv_yonghu:
                WebActivity.actionStart(this, "1");//用户协议
                drawerLayout.closeDrawer(rightLayout);
                break;
            case R.id.tv_fankui:
                startActivity(new Intent(this, FanKuiActivity.class));
                drawerLayout.closeDrawer(rightLayout);
                break;
            default:
                Toast.makeText(this, "我还没做呐！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles results delivered by HttpManager. A null result is dropped, and the request code
     * decides which type the object is cast to.
     */
    @Override
    public void onNext(Object object, int requestCode) {
        if (null == object) {
            return;
        }
        switch (requestCode) {
            case 1521:
                FloatADResult floatADResult = (FloatADResult) object;
                // Any code other than E00000000 shows the server message as a toast. Otherwise the
                // float button settings are taken from data, when data is present.
                if (!floatADResult.code.equals("E00000000")) {
                    Toast.makeText(this, floatADResult.msg, Toast.LENGTH_SHORT).show();
                } else if (floatADResult.data != null) {
                    floatButtonItem = floatADResult.data.getFloatButton();
                    if(floatButtonItem.isShow == 1) {
                    }
                }
        }
    }

    @Override
    public void onError(Throwable e) {

    }
}
