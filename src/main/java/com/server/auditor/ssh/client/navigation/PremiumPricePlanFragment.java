/*
 * Fills the premium price panel: the presenter hands over a currency and a price string, and the
 * fragment writes the price with its tail from the last non-digit shrunk and puts the currency in
 * a separate view. A text watcher installed by setupViews then keeps the currency sign at half the
 * price's text size whenever the price text changes. The fragment binds itself to the presenter
 * once its view exists, and it caches view lookups until the view is destroyed.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;

import java.util.HashMap;

/**
 * Price panel. Its presenter comes from the activity-scoped TrialExpiredViewModel, cast to
 * TeamContract.
 */
public final class PremiumPricePlanFragment extends Fragment implements TeamContract.TeamSharingView {
    private HashMap viewCache;
    private TeamContract presenter;

    private final void setupPriceWatcher() {
        TextView premium_adv_price = (AppCompatTextView)this.getCachedView(ViewIds.premium_adv_price);
        premium_adv_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the currency sign at half the size of the price text
                TextView currencySign = (AppCompatTextView)getCachedView(ViewIds.currency_sign);
                TextView priceView = (AppCompatTextView)getCachedView(ViewIds.premium_adv_price);
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel size from getTextSize is
                // halved with no scaling. This runs after every price change, including the one
                // made by showPrice.
                currencySign.setTextSize(0, priceView.getTextSize() / 2.0F);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }

    // Shows the part of the price from its last non-digit character on at half size
    private final void formatPrice(String fullPrice) {
        SpannableStringBuilder bi = new SpannableStringBuilder(fullPrice);
        CharSequence price = bi.toString();

        // Scans from the end. For "12.99" the first non-digit met is '.' at index 2, so ".99" is
        // shrunk, while "1299" or an empty string keep -1 and get no span.
        int lastNonDigitIndex = -1;
        for (int index = price.length() - 1; index >= 0; index--) {
            if (!Character.isDigit(price.charAt(index))) {
                lastNonDigitIndex = index;
                break;
            }
        }
        if (lastNonDigitIndex != -1) {
            // 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE, and the span runs to the end of the string,
            // so text later appended at the end would also be shrunk.
            bi.setSpan(new RelativeSizeSpan(0.5F), lastNonDigitIndex, bi.length(), 33);
        }

        AppCompatTextView priceView = (AppCompatTextView)this.getCachedView(ViewIds.premium_adv_price);
        // Setting the text fires the watcher from setupPriceWatcher, if it is installed, and the
        // watcher resizes the currency sign.
        priceView.setText(bi, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void showPrice(String currency, String yearlyMonthlyPrice) {
        // The price is written before the currency; the currency view's size is set by the
        // watcher, not here.
        this.formatPrice(yearlyMonthlyPrice);
        TextView currencySign = (AppCompatTextView)this.getCachedView(ViewIds.currency_sign);
        currencySign.setText(currency);
    }

    @Override
    public void setupViews() {
        this.setupPriceWatcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call's return value is ignored; this fragment always inflates its own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        FragmentActivity it = this.getActivity();
        if (it != null) {
            // Scoped to the activity, so this panel shares its TrialExpiredViewModel with the
            // hosting screen; without an attached activity the presenter stays unset.
            ViewModel viewModel = (new ViewModelProvider(it)).get(TrialExpiredViewModel.class);
            this.presenter = (TeamContract)viewModel;
        }

        return inflater.inflate(R.layout.premium_price_plan_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TeamContract presenter = this.presenter;
        // Binding here, after inflation, lets the presenter write into views that getCachedView
        // can already find.
        presenter.bindPriceView(this);
    }

    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // Looks up a view of the fragment's root by id, caching it until the view is destroyed
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            // With no root view, null is returned and nothing is cached; a missing id caches null,
            // which counts as a miss on the next call.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping cached views here stops a recreated view from being handed references into the
        // destroyed one.
        this.clearViewCache();
    }

}
