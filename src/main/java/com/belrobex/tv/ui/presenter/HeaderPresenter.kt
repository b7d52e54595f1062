/*
 * Supplies the header view for page rows in a Leanback browse list. Creation inflates the
 * scheduled_row_header layout. Binding always clears the label and sets the fixed schedule icon,
 * so every row gets an identical icon-only header whatever its content.
 */
package com.belrobex.tv.ui.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.PageRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowHeaderPresenter
import com.belrobex.tv.R

/**
 * A RowHeaderPresenter that shows an icon and an empty label for a page row.
 */
class HeaderPresenter : RowHeaderPresenter() {

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        // Any item that is not a PageRow throws ClassCastException here; the row is not otherwise
        // read.
        val row = item as PageRow
        val view: View = viewHolder.view

        val headerIcon: ImageView = view.findViewById(R.id.scheduled_header_icon)
        val headerText: TextView = view.findViewById(R.id.header_label)

        headerText.text = ""
        headerIcon.setImageDrawable(
            view.resources
                .getDrawable(R.drawable.schedule_icon_lb, null)
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val inflater = parent.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated with a null root, so layout_ attributes on the layout's root element are not
        // applied until the framework attaches the view.
        val view: View = inflater.inflate(R.layout.scheduled_row_header, null) as View

        return RowHeaderPresenter.ViewHolder(view)
    }
}
