/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more. onCreate fetches
 * page 1 into ordersResult, which builds a fresh adapter over mAllOrders. Scrolling near the end
 * calls onLoadMore, which appends a null loading row and asks for the next page into
 * ordersBottomResult. A swipe resets to page 1 through ordersPullToResult. All three callbacks
 * share mAllOrders, currentPage and mAdapter, and onResume routes a user without stored details to
 * a dialog whose buttons this class handles.
 */
package com.telvavan.translate.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.telvavan.translate.R;
import com.telvavan.translate.adapter.HTOrdersAdapter;
import com.telvavan.translate.listeners.OnDialogButtonClickListener;
import com.telvavan.translate.listeners.OnLoadMoreListener;
import com.telvavan.translate.model.HTOrdersEntity;
import com.telvavan.translate.model.HTOrdersModel;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.util.DialogManager;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;
import com.telvavan.translate.util.ViewUtilsKt;
import com.telvavan.translate.webservice.NetworkManager;

import io.reactivex.functions.Action;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HTOrdersActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener,
        OnDialogButtonClickListener {

    private RelativeLayout mEmptyOrderLayout;
    private ArrayList<HTOrdersEntity> mAllOrders;
    private RecyclerView mOrdersRv;
    private HTOrdersAdapter mAdapter;
    private UserDetails userDetails;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Time in milliseconds when the "no more orders" snackbar last appeared; it starts at 0, so
     * the first empty page always shows it.
     */
    private long displayTime;
    /**
     * One-based page number sent as a string. Load-more increments it, a failed load-more
     * decrements it, and a refresh resets it to 1.
     */
    private int currentPage = 1;
    private int currentRow = 10;
    /**
     * Handles the first load only: on a true result it replaces the placeholder adapter with one
     * over mAllOrders and registers this activity for load-more. A false result or a failure
     * leaves the empty adapter from setRecyclerView in place.
     */
    private Callback<HTOrdersModel> ordersResult = new Callback<HTOrdersModel>() {
        @Override
        public void success(HTOrdersModel ordersEntity, Response response) {
            if (ordersEntity.isResult()) {
                if (ordersEntity.getOrders() == null || ordersEntity.getOrders().size() == 0) {
                    isShowEmptyOrders(true);
                } else {
                    isShowEmptyOrders(false);
                    mAllOrders.addAll(ordersEntity.getOrders());
                }
                mAdapter = new HTOrdersAdapter(HTOrdersActivity.this, mOrdersRv, mAllOrders);
                mOrdersRv.setAdapter(mAdapter);
                mAdapter.setOnLoadMoreListener(HTOrdersActivity.this);
            }
        }

        @Override
        public void failure(RetrofitError error) {
        }
    };

    private Callback<HTOrdersModel> ordersBottomResult = new Callback<HTOrdersModel>() {
        @Override
        public void success(HTOrdersModel ordersEntity, Response response) {
            // Drops the null loading row that onLoadMore appended, before the copy below, so the
            // copy holds only real orders. The new size equals the removed index: 10 orders plus
            // the null give 11, index 10 goes, and the size becomes 10.
            mAllOrders.remove(mAllOrders.size() - 1);
            mAdapter.notifyItemRemoved(mAllOrders.size());
            ArrayList<HTOrdersEntity> allHTOrders = new ArrayList<>(mAllOrders);

            if (ordersEntity.isResult() && ordersEntity.getOrders() != null) {
                // An empty page shows the snackbar at most once per 5000 ms. An empty page inside
                // that window falls to the else branch and passes an empty list to updateData.
                if (ordersEntity.getOrders().size() == 0 && ((System.currentTimeMillis() - displayTime) > 5000)) {
                    displayTime = System.currentTimeMillis();
                    displaySnackbar(getString(R.string.no_more_order_to_display));
                } else {
                    isShowEmptyOrders(false);
                    mAdapter.updateData(allHTOrders, ordersEntity.getOrders());
                }
            }
            // Runs whatever the result, so the adapter can fire onLoadMore again.
            mAdapter.setLoaded();
        }

        @Override
        public void failure(RetrofitError error) {
            // Undoes the increment from onLoadMore, so the next scroll asks for the same page
            // again.
            currentPage--;
            mAllOrders.remove(mAllOrders.size() - 1);
            mAdapter.notifyItemRemoved(mAllOrders.size());
            mAdapter.setLoaded();
        }
    };

    private Callback<HTOrdersModel> ordersPullToResult = new Callback<HTOrdersModel>() {
        @Override
        public void success(HTOrdersModel ordersEntity, Response response) {
            if (ordersEntity.isResult()) {
                // A refresh discards every loaded order before the new first page is applied.
                mAllOrders.clear();
                if (ordersEntity.getOrders() == null || ordersEntity.getOrders().size() == 0) {
                    isShowEmptyOrders(true);
                } else {
                    isShowEmptyOrders(false);
                    mAdapter.updateData(null, ordersEntity.getOrders());
                }
            }
            // Stops the spinner on both success and failure, so it never stays on after a finished
            // request.
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void failure(RetrofitError error) {
            swipeRefreshLayout.setRefreshing(false);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ht_orders_layout);
        // Created before any request, because every callback and onLoadMore read or change this
        // list.
        mAllOrders = new ArrayList<>();

        initComponents();
        // Per the note in onLoadMore, nothing is sent when offline, and the empty adapter from
        // setRecyclerView stays.
        ViewUtilsKt.doWhenConnectionOk(HTOrdersActivity.this, new Action()  {
            @Override
            public void run() throws Exception {
                userDetails = GlobalMethods.getUserDetail(HTOrdersActivity.this);
                if (userDetails != null) {
                    NetworkManager.getHTOrders(userDetails.getApiKey(), String.valueOf(currentPage), String.valueOf(currentRow), "100", ordersResult);
                }
            }
        });
    }

    private void initComponents() {
        mEmptyOrderLayout = findViewById(R.id.no_orders_place_layout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mOrdersRv = findViewById(R.id.ht_orders_rv);

        final TextView title = findViewById(R.id.title_home);
        title.setText(R.string.orders);
        title.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(this));

        setRecyclerView();
        setSwipeRefreshFunctions();
    }

    /**
     * Keeps the placeholder and the list mutually exclusive: exactly one of the two is visible.
     */
    private void isShowEmptyOrders(boolean isEmpty) {
        if (isEmpty) {
            mEmptyOrderLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            mEmptyOrderLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private void displaySnackbar(String msg) {
        View rootLayout = findViewById(R.id.coordinate_layout);
        Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG).show();
    }

    private void setSwipeRefreshFunctions() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume. Without details, both views are hidden and the sign-in dialog
        // reports its buttons to onOkClick or onCancelClick.
        userDetails = GlobalMethods.getUserDetail(this);

        if (userDetails == null) {
            mEmptyOrderLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            DialogManager.showAlertDialog(this, R.string.title_activity_login, R.string.cancel,
                    R.string.you_need_to_be_signed_in, this);
        }
    }

    public void onBackNavigate(View view) {
        onBackPressed();
    }

    private void setRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(HTOrdersActivity.this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // setNestedScrollingEnabled on a View exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mOrdersRv.setNestedScrollingEnabled(false);
        }

        mOrdersRv.setLayoutManager(mLayoutManager);
        mOrdersRv.setItemAnimator(new DefaultItemAnimator());

        // Starts with a null list so the RecyclerView has an adapter before the first response
        // replaces it.
        mAdapter = new HTOrdersAdapter(HTOrdersActivity.this, mOrdersRv, null);
        mOrdersRv.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        ViewUtilsKt.doWhenConnectionOk(HTOrdersActivity.this, new Action()  {
            @Override
            public void run() throws Exception {
                if (userDetails != null) {
                    // Resetting here makes the next load-more ask for page 2.
                    currentPage = 1;
                    NetworkManager.getHTOrders(userDetails.getApiKey(), String.valueOf(currentPage), String.valueOf(currentRow), "100", ordersPullToResult);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Guards against onLoadMore firing before onCreate has created the list.
        if (mAllOrders == null) return;

        ViewUtilsKt.doWhenConnectionOk(HTOrdersActivity.this, new Action()  {
            @Override
            public void run() throws Exception {
                if (userDetails != null) {
                    // The null entry is the loading row at the list's end. ordersBottomResult
                    // removes it on both success and failure, and the page counter rises before
                    // the request reads it.
                    mAllOrders.add(null);
                    mAdapter.notifyDataSetChanged();
                    currentPage++;
                    NetworkManager.getHTOrders(userDetails.getApiKey(), String.valueOf(currentPage), String.valueOf(currentRow), "100", ordersBottomResult);
                }
            }
        });
        // Offline or signed out nothing was sent and no loading row was added, so a later scroll
        // may ask again.
        if (!mAllOrders.contains(null)) {
            mAdapter.setLoaded();
        }
    }

    @Override
    public void onOkClick(DialogInterface dialog) {
        // Opens login, and finish keeps Back from returning to this screen without stored user
        // details.
        startActivity(new Intent(this, LoginActivity.class));
        GlobalMethods.forwardTransition(this);
        finish();
    }

    @Override
    public void onCancelClick(DialogInterface dialog) {
        // Cancelling sign-in closes the screen, since it cannot load orders without user details.
        finish();
    }
}
