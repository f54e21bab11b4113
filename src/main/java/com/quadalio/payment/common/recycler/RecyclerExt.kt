/*
 * Kotlin extension shorthands, each handing its receiver to the same-named static method of
 * RecyclerViewHelper.
 */
package com.quadalio.payment.common.recycler

import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

fun RecyclerView.setVerticalLayout() = RecyclerViewHelper.setVerticalLayout(this)

fun RecyclerView.addDefaultDivider() = RecyclerViewHelper.addDefaultDivider(this)

fun SmartRefreshLayout.setMaterialHeader() = RecyclerViewHelper.setMaterialHeader(this)
