/*
 * Displays picture slots for upload and behaves the same as UploadImageAdapter, but reports taps
 * through its own PicOperateListener interface. An entry with empty fileData is drawn as the add
 * icon with no delete button, and any other entry is decoded into a bitmap with the delete button
 * shown. setImages must supply the data, and onPicOprateListener must be assigned before any tap,
 * since an unassigned lateinit property throws when read. Each clickable view drops taps that come
 * within 800 ms of its last accepted tap.
 */
package com.quadalio.payment.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.code.Aggpay.R as PaymentR
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R

class UploadImageAdapterOpen : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is a separate copy, not the caller's list. The two only match again after setImages
     * runs.
     */
    private val images = mutableListOf<IntoAuthNetImage>()
    lateinit var onPicOprateListener: PicOperateListener
    private lateinit var mContext: Context

    /**
     * If the inflated view is null, the !! throws.
     */
    class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_uploadpic, parent, false)
        )
    }

    override fun getItemCount() = images.size

    /**
     * 设置数据，刷新recyclerView
     */
    fun setImages(dataList: MutableList<IntoAuthNetImage>) {
        images.clear()
        images.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val image = images[position]
        // A zero-length fileData selects the placeholder branch, and the delete button is then
        // GONE, so it cannot receive taps.
        if (0 == image.fileData.length) {
            holder.itemView.findViewById<ImageView>(PaymentR.id.iv_image).setImageResource(R.mipmap.icon_enterprise_add_pic)
            holder.itemView.findViewById<ImageView>(PaymentR.id.iv_delete_image).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(PaymentR.id.iv_image)
                .setImageBitmap(BitmapUtils.decodeBitmap(image.fileData))
            holder.itemView.findViewById<ImageView>(PaymentR.id.iv_delete_image).visibility = View.VISIBLE
        }
        val deleteView = holder.itemView.findViewById<ImageView>(PaymentR.id.iv_delete_image)
        // The handler is replaced on each bind so that it always refers to the entry bound at this
        // moment, not one bound earlier to the same recycled view.
        deleteView.setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            // 获取上次点击时间
            val lastClickTime = deleteView.getLongTag()
            // 两次点击时间超过800毫秒
            if (currentClickTime - lastClickTime > 800 || deleteView is Checkable) {
                deleteView.setLongTag(currentClickTime)
                onPicOprateListener.onDeleteImage(image)
            }
        }
        val imageView = holder.itemView.findViewById<ImageView>(PaymentR.id.iv_image)
        imageView.setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            // 获取上次点击时间
            val lastClickTime = imageView.getLongTag()
            // 两次点击时间超过800毫秒
            if (currentClickTime - lastClickTime > 800 || imageView is Checkable) {
                imageView.setLongTag(currentClickTime)
                // Only an open slot asks for a new picture. A tap on a filled slot is accepted by
                // the timer but produces no callback.
                if (image.fileData.isNullOrEmpty()) {
                    onPicOprateListener.onAddImage(image)
                }
            }
        }
    }


    interface PicOperateListener {
        fun onDeleteImage(image: IntoAuthNetImage)
        fun onAddImage(image: IntoAuthNetImage)
    }
}
