/*
 * Builds the chart data for the merchant transaction detail view: entries from daily transaction
 * totals, date labels, and two-line tooltip strings that pair each day's transaction amount with
 * its profit. toEntries clears allNonNegative when it finds a negative amount and never restores
 * it, so isAllNonNegative reflects all earlier toEntries calls on this instance. All amounts are
 * strings parsed with BigDecimal.
 */
package com.quadalio.payment.ui.view.chart;

import com.quadalio.payment.common.bean.MerchantTransDay;
import com.github.mikephil.charting.data.Entry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商户交易明细：将商户交易统计数据转换为图服对应数据结构
 */
public class MerchantTransDetailMapper {

    private boolean allNonNegative=true; //是否所有交易额均不小于0

    public ArrayList<Entry> toEntries(List<MerchantTransDay.DaysTrans> data, String flag) {
        ArrayList<Entry> entries = new ArrayList<>();
        //check arguments first
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // The x value is the index. Under "万元" the amount is divided by 10000 and rounded
                // half-up to 2 places, so "50000" becomes 5.0. A null flag throws once data is
                // non-empty.
                entries.add(new Entry(i,flag.equals("万元") ? Float.valueOf(String.valueOf(new BigDecimal(data.get(i).getDayTransAmountTotal()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP))):
                        new BigDecimal(data.get(i).getDayTransAmountTotal()).floatValue()));
                if (new BigDecimal(data.get(i).getDayTransAmountTotal()).floatValue()<0){
                    allNonNegative=false;
                }
            }
        }
        return entries;
    }

    public ArrayList<String> getDates(List<MerchantTransDay.DaysTrans> scList){
        ArrayList<String> wList = new ArrayList<>();
        // Requires a non-null list. The order of dates matches the entry indexes.
        for(MerchantTransDay.DaysTrans scale: scList){
            wList.add(scale.getDate());
        }
        return wList;
    }

    public boolean isAllNonNegative() {
        return allNonNegative;
    }
    /**
     * 格式化标签
     */
    public ArrayList<String> formatTooltips(List<MerchantTransDay.DaysTrans> profitDaysChart) {
        ArrayList<String> labels = new ArrayList<>();
        if (null != profitDaysChart && profitDaysChart.size() > 0) {
            for (int i = 0; i < profitDaysChart.size(); i++) {
                BigDecimal amountD= new BigDecimal(profitDaysChart.get(i).getDayTransAmountTotal());
                // Above 10000 the amount is truncated (ROUND_DOWN) to 3 decimals in 万元, so
                // "12345.6" gives "1.234万元". Otherwise the raw string plus "元" is used.
                String amountLable=amountD.compareTo(new BigDecimal(10000))> 0 ? (new BigDecimal(profitDaysChart.get(i).getDayTransAmountTotal()).divide(new BigDecimal(10000)).setScale(3,1) +"万元") :
                        profitDaysChart.get(i).getDayTransAmountTotal()+"元";
                // The profit is formatted with the same rule as the amount, so "800" gives "800元".
                BigDecimal profitD= new BigDecimal(profitDaysChart.get(i).getDayProfitAmountTotal());
                String profitLable=profitD.compareTo(new BigDecimal(10000))> 0 ? (new BigDecimal(profitDaysChart.get(i).getDayProfitAmountTotal()).divide(new BigDecimal(10000)).setScale(3,1) +"万元") :
                        profitDaysChart.get(i).getDayProfitAmountTotal()+"元";
                StringBuilder labelSb = new StringBuilder();
                // The result has two lines, for example "交易额：1.234万元\n收益：800元".
                labelSb.append("交易额：")
                        .append(amountLable).append("\n")
                        .append("收益：")
                        .append(profitLable);
                labels.add(labelSb.toString());

            }
        }
        return labels;
    }


}
