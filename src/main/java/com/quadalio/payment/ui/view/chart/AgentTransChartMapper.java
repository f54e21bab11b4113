/*
 * Converts a list of per-day agent transaction totals into line-chart entries, x-axis day labels
 * and amount label strings. Amounts arrive as strings and are parsed with BigDecimal each time
 * they are used. toEntries also clears allNonNegative when it finds a negative amount. Nothing
 * sets the flag back to true, so isAllNonNegative reports on every toEntries call made on this
 * instance so far, and it is only meaningful after toEntries has run.
 */
package com.quadalio.payment.ui.view.chart;

import com.quadalio.payment.common.bean.AgentDaysTrans;
import com.github.mikephil.charting.data.Entry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 将代理商交易统计数据转换为图服对应数据结构
 */
public class AgentTransChartMapper {

    private boolean allNonNegative=true; //是否所有交易额均不小于0

    public ArrayList<Entry> toEntries(List<AgentDaysTrans.DayTrans> data, String flag) {
        ArrayList<Entry> entries = new ArrayList<>();
        //check arguments first
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // The x value is the list index. When flag is "万元" the amount is divided by 10000
                // and rounded half-up to 2 decimals, so "123456" becomes 12.35. Any other flag
                // plots the raw amount. flag must be non-null whenever data is non-empty.
                entries.add(new Entry(i,flag.equals("万元") ? Float.valueOf(String.valueOf(new BigDecimal(data.get(i).getTransAmountTotal()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP))):
                        new BigDecimal(data.get(i).getTransAmountTotal()).floatValue()));
                if (new BigDecimal(data.get(i).getTransAmountTotal()).floatValue()<0){
                    allNonNegative=false;
                }
            }
        }
        return entries;
    }

    public ArrayList<String> getDates(List<AgentDaysTrans.DayTrans> scList){
        ArrayList<String> wList = new ArrayList<>();
        // scList must not be null here, unlike toEntries. An empty list gives an empty result.
        for(AgentDaysTrans.DayTrans scale: scList){
            wList.add(scale.getDayNum());
        }
        return wList;
    }

    public boolean isAllNonNegative() {
        return allNonNegative;
    }
    /**
     * 格式化标注
     */
    public ArrayList<String> formatAmountLabels(List<AgentDaysTrans.DayTrans> profitDaysChart) {
        ArrayList<String> labels = new ArrayList<>();
        if (null != profitDaysChart && profitDaysChart.size() > 0) {
            for (int i = 0; i < profitDaysChart.size(); i++) {
                BigDecimal amountD= new BigDecimal(profitDaysChart.get(i).getTransAmountTotal());
                // Only amounts strictly above 10000 switch to 万元. setScale(3,1) uses mode 1,
                // ROUND_DOWN, so "123456.789" gives "12.345万元". Exactly 10000 keeps the raw string
                // plus "元".
                labels.add(amountD.compareTo(new BigDecimal(10000))> 0 ? (new BigDecimal(profitDaysChart.get(i).getTransAmountTotal()).divide(new BigDecimal(10000)).setScale(3,1) +"万元") :
                        profitDaysChart.get(i).getTransAmountTotal()+"元");

            }
        }
        return labels;
    }


}
