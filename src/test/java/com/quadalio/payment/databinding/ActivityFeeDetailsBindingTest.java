/*
 * Binds a MerchantFeeBean into the fee-details layout through data binding and checks the text the
 * layout's expressions build from its rates and cap.
 */
package com.quadalio.payment.databinding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.databinding.DataBindingUtil;

import com.code.Aggpay.R;
import com.quadalio.payment.common.bean.MerchantFeeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityFeeDetailsBindingTest {

    @Test
    public void feeDetailsLayoutShowsTheBoundFeeBean() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFeeDetailsBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_fee_details);

        MerchantFeeBean bean = new MerchantFeeBean();
        bean.setCFeeRate("0.60");
        bean.setDFeeRate("0.50");
        bean.setDFeeMax(20);
        binding.setFeeBean(bean);
        // Bindings run lazily; executing them now puts the text into the views before it is read.
        binding.executePendingBindings();

        assertEquals("贷记卡：0.60%", binding.creditCardRateView.getText().toString());
        // The debit line joins the rate, a percent sign and the cap 20 in yuan.
        assertEquals("借记卡：0.50%，封顶20元", binding.cardTransFeeView.getText().toString());
    }
}
