/*
 * Hosts the login tabs: a ViewPager of pages for phone, password and, depending on settings, fast
 * registration, with a tab strip above it. initView builds the pages and orders them by whether
 * ads are served and by the quick-registration flag. It then styles the tabs and jumps to the
 * password page when the first saved account did not use login way 2. onClick moves the pager and
 * restyles all three tabs together, and setView, accountLogin, blankClick and agreement forward to
 * the page currentView reports.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.LdReportDataMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.adapter.MyPagerAdapter;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.common.util.EventReporter;
import com.ld.sdk.common.util.ResourceUtil;
import com.ld.sdk.report.ActionReporter;
import com.ld.sdk.v4.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BaseLoginView extends BaseStackView implements View.OnClickListener {
    private TextView phoneLoginText;
    private TextView pwdLoginText;
    private Context context;
    private TextView fastLoginText;
    private ViewPager pager;
    private View fastLoginLine;
    private View pwdLoginLine;
    private View phoneLoginLine;

    @Override
    public void activityOnDestroy() {
        super.activityOnDestroy();

        // Each page is itself a BaseStackView, so each needs the destroy call too; null entries
        // are skipped.
        for (BaseStackView v : views) {
            if (v != null) {
                v.activityOnDestroy();
            }
        }

    }

    /**
     * Styles one tab. Selected means black text at the ld_sp_12 size, no padding and a visible
     * underline. Unselected means black at about half opacity (alpha 0x80), ld_sp_10, the default
     * typeface, 2 px top padding and an invisible underline that still keeps its space. A null
     * text view skips the whole update, and context must already be set by initView.
     */
    private void setTabState(boolean match, TextView textView, View line) {
        int colorBlack = Color.parseColor("#000000");
        if (textView == null) {
            return;
        }
        textView.getPaint().setFakeBoldText(true);
        if (match) {
            textView.setTextColor(colorBlack);
            int sz = context.getResources().getDimensionPixelSize(ResourceUtil.getIdentifier2(context, "dimen", "ld_sp_12"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
            textView.setPadding(0, 0, 0, 0);
            line.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(Color.parseColor("#80000000"));
            int sz = context.getResources().getDimensionPixelSize(ResourceUtil.getIdentifier2(context, "dimen", "ld_sp_10"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
            textView.setTypeface(Typeface.DEFAULT);
            textView.setPadding(0, 2, 0, 0);
            line.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pages in pager order. Every branch of initView adds at most one page of each kind, so the
     * type lookups in onClick and currentView find a single match.
     */
    private List<BaseStackView> views = new ArrayList<BaseStackView>();

    public BaseLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_base_login_layout");
        initView(activity, listener);
    }

    /**
     * Maps the pager's current position to its page; this works only once initView has filled
     * views and set pager.
     */
    final BaseStackView currentView() {
        return views.get(pager.getCurrentItem());
    }

    /**
     * Read once in initView; it decides the page order and which tab starts selected.
     */
    private boolean adServing;
    PhoneLoginView phoneLogin;
    LoginAccountPage passwordLogin;

    public void initView(Activity activity, View.OnClickListener listener) {
        adServing = LdReportDataMgr.getInstance().isAdServing();
        // context is set before any setTabState call, which needs it for dimension lookups.
        this.context = activity;
        passwordLogin = new LoginAccountPage(activity, listener);
        phoneLogin = new PhoneLoginView(activity, listener);

        EventReporter.report(80010, "display");
        View pwdLoginLayout = ResourceUtil.findViewByName(activity, "pwd_login_layout", contentView);
        pwdLoginText = (TextView) ResourceUtil.findViewByName(activity, "pwd_login_tv", contentView);
        pwdLoginLine = ResourceUtil.findViewByName(activity, "pwd_login_line", contentView);

        View phoneLoginLayout = ResourceUtil.findViewByName(activity, "phone_login_layout", contentView);
        phoneLoginText = (TextView) ResourceUtil.findViewByName(activity, "phone_login_tv", contentView);
        phoneLoginLine = ResourceUtil.findViewByName(activity, "phone_login_line", contentView);

        pwdLoginLayout.setOnClickListener(this);
        phoneLoginLayout.setOnClickListener(this);

        View fastLoginLayout = ResourceUtil.findViewByName(activity, "fast_login_layout", contentView);
        // The fast tab is shown by default and hidden below only when the non-ad branch finds
        // quick registration off, so the tab never points at a page that is not in the list.
        fastLoginLayout.setVisibility(View.VISIBLE);
        fastLoginLayout.setOnClickListener(this);
        fastLoginText = (TextView) ResourceUtil.findViewByName(activity, "fast_login_tv", contentView);
        fastLoginLine = ResourceUtil.findViewByName(activity, "fast_login_line", contentView);

        // With ads served, the order is fast registration, phone, password. Otherwise it is phone,
        // password, then fast registration only when initResult.quickReg is 1. For example, no ads
        // and quickReg 0 gives two pages and a hidden fast tab.
        if (adServing) {
            views.add(new AccountLoginView(activity, listener));
            views.add(phoneLogin);
            views.add(passwordLogin);
        } else {
            views.add(phoneLogin);
            views.add(passwordLogin);
            // 快速注册，0 不支持，1 支持。
            InitResult initResult = AccountApiImpl.getInstance().getInitResult();
            if (initResult != null && initResult.quickReg == 1) {
                views.add(new AccountLoginView(activity, listener));
            } else {
                fastLoginLayout.setVisibility(View.GONE);
            }


        }
        // The adapter gets the finished list, so every page must be added before this point.
        pager = (ViewPager) ResourceUtil.findViewByName(activity, "view_pager", contentView);
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(views);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        // The tab of page 0 starts selected: the fast tab with adServing, else the phone tab.
        setTabState(adServing, fastLoginText, fastLoginLine);
        setTabState(false, pwdLoginText, pwdLoginLine);
        setTabState(!adServing, phoneLoginText, phoneLoginLine);


        setContactService(activity);

        // A tap on the empty area goes to BaseLoginClickListener, which does the same as
        // blankClick.
        contentView.setOnClickListener(new BaseLoginClickListener(this));

        //不是手机号登录，自动切换到账号登录tab
        List<PublicUserInfo> userList = AccountFileSystem.getInstance().getUserAccountList(context);
        // Only the first saved account decides. Any login_way other than 2 jumps to the password
        // page without animation and restyles the tabs; login_way 2 keeps the page-0 selection.
        if (userList != null && !userList.isEmpty()) {
            int loginWay = userList.get(0).login_way;
            if (loginWay != 2) {
                for (int i = 0; i < views.size(); i++) {
                    if (views.get(i) instanceof LoginAccountPage) {
                        pager.setCurrentItem(i, false);
                        setTabState(false, fastLoginText, fastLoginLine);
                        setTabState(true, pwdLoginText, pwdLoginLine);
                        setTabState(false, phoneLoginText, phoneLoginLine);
                        break;
                    }
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Each tab does nothing when its page is already showing. Otherwise it moves the pager to
        // the page of that type, restyles all three tabs and reports the click. This check is a
        // separate if, but the ids differ, so at most one branch runs per click.
        if (v.getId() == ResourceUtil.getIdentifier2(context, "id", "fast_login_layout")) {
            if (!(views.get(pager.getCurrentItem()) instanceof AccountLoginView)) {
                for (int i = 0; i < views.size(); i++) {
                    if (views.get(i) instanceof AccountLoginView) {
                        pager.setCurrentItem(i);
                        break;
                    }
                }

                setTabState(true, fastLoginText, fastLoginLine);
                setTabState(false, pwdLoginText, pwdLoginLine);
                setTabState(false, phoneLoginText, phoneLoginLine);
                ActionReporter.getInstance().reportClick("快速注册");
            }
        }

        if (v.getId() == ResourceUtil.getIdentifier2(context, "id", "pwd_login_layout")) {
            if (!(views.get(pager.getCurrentItem()) instanceof LoginAccountPage)) {
                for (int i = 0; i < views.size(); i++) {
                    if (views.get(i) instanceof LoginAccountPage) {
                        pager.setCurrentItem(i);
                        break;
                    }
                }
                setTabState(false, fastLoginText, fastLoginLine);
                setTabState(true, pwdLoginText, pwdLoginLine);
                setTabState(false, phoneLoginText, phoneLoginLine);
                ActionReporter.getInstance().reportClick("密码登录");
            }

        } else if (v.getId() == ResourceUtil.getIdentifier2(context, "id", "phone_login_layout")) {
            // Besides switching pages, the phone tab puts focus on the phone page's account input.
            if (!(views.get(pager.getCurrentItem()) instanceof PhoneLoginView)) {
                for (int i = 0; i < views.size(); i++) {
                    if (views.get(i) instanceof PhoneLoginView) {
                        pager.setCurrentItem(i);
                        break;
                    }
                }
                setTabState(false, fastLoginText, fastLoginLine);
                setTabState(false, pwdLoginText, pwdLoginLine);
                setTabState(true, phoneLoginText, phoneLoginLine);
                if (phoneLogin != null) {
                    phoneLogin.focusAccountInput();
                }
                ActionReporter.getInstance().reportClick("手机登录");
            }

        }

    }

    /**
     * Fills in the username only when the password page is showing; on other pages the call is
     * ignored.
     */
    public void setView(String username) {
        if (currentView() instanceof LoginAccountPage) {
            ((LoginAccountPage) currentView()).setUsername(username);
        }
    }

    /**
     * Starts a password login only from the password page; other pages ignore it.
     */
    public void accountLogin(Activity activity) {
        BaseStackView view = currentView();
        if (view instanceof LoginAccountPage) {
            ((LoginAccountPage) view).performLogin(activity);
        }
    }

    /**
     * Matches BaseLoginClickListener: the password or phone page toggles its account list, and the
     * fast-registration page is left alone.
     */
    public void blankClick() {
        if (currentView() instanceof LoginAccountPage) {
            passwordLogin.toggleAccountList(true);
        } else if (currentView() instanceof PhoneLoginView) {
            phoneLogin.toggleAccountList(true);
        }

    }

    @Override
    public void agreement() {
        super.agreement();
        currentView().agreement();
    }

}
