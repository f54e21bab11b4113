/*
 * Converts per-day merchant transaction totals into line-chart entries, x-axis date labels and
 * amount labels. Each amount string is parsed with BigDecimal. toEntries only ever clears
 * allNonNegative, so isAllNonNegative covers every toEntries call made on this instance and should
 * be read after them.
 */
package com.quadalio.payment.ui.view.chart;

import com.quadalio.payment.common.bean.MerchantTransDay;
import com.github.mikephil.charting.data.Entry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 将商户交易统计数据转换为图服对应数据结构
 */
public class MerchantTransChartMapper {

    private boolean allNonNegative=true; //是否所有交易额均不小于0
    
    public ArrayList<Entry> toEntries(List<MerchantTransDay.DaysTrans> data, String flag) {
        ArrayList<Entry> entries = new ArrayList<>();
        //check arguments first
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // The x value is the list index. With flag "万元" the amount is divided by 10000 and
                // rounded half-up to 2 decimals, so "98765" becomes 9.88. Otherwise the raw value
                // is plotted. flag must be non-null when data is non-empty.
                entries.add(new Entry(i,flag.equals("万元") ? Float.valueOf(String.valueOf(new BigDecimal(data.get(i).getDayTransAmountTotal()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP))):
                        new BigDecimal(data.get(i).getDayTransAmountTotal()).floatValue()));
                // The sign is tested on the raw amount, so the flag does not depend on which unit
                // was chosen.
                if (new BigDecimal(data.get(i).getDayTransAmountTotal()).floatValue()<0){
                    allNonNegative=false;
                }
            }
        }
        return entries;
    }

    public ArrayList<String> getDates(List<MerchantTransDay.DaysTrans> scList){
        ArrayList<String> wList = new ArrayList<>();
        // A null scList throws; an empty one returns an empty list.
        for(MerchantTransDay.DaysTrans scale: scList){
            wList.add(scale.getDate());
        }
        return wList;
    }

    public boolean isAllNonNegative() {
        return allNonNegative;
    }
    /**
     * 格式化标注
     */
    public ArrayList<String> formatAmountLabels(List<MerchantTransDay.DaysTrans> profitDaysChart) {
        ArrayList<String> labels = new ArrayList<>();
        if (null != profitDaysChart && profitDaysChart.size() > 0) {
            for (int i = 0; i < profitDaysChart.size(); i++) {
                BigDecimal amountD= new BigDecimal(profitDaysChart.get(i).getDayTransAmountTotal());
                // Amounts above 10000 are truncated to 3 decimals (mode 1 is ROUND_DOWN) with
                // "万元", so "25000.99" gives "2.500万元". Smaller amounts are shown as given, with
                // "元".
                labels.add(amountD.compareTo(new BigDecimal(10000))> 0 ? (new BigDecimal(profitDaysChart.get(i).getDayTransAmountTotal()).divide(new BigDecimal(10000)).setScale(3,1) +"万元") :
                        profitDaysChart.get(i).getDayTransAmountTotal()+"元");

            }
        }
        return labels;
    }



}
