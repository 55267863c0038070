/*
 * Shows either Report or TyreIO items in a list view and narrows them by a date substring. The
 * constructor hands the caller's list to ArrayAdapter as its live backing list, keeps the same
 * object in rlist, and copies its elements once into list as the unfiltered snapshot. getView
 * picks a holder by each item's runtime class, inflates the layout only for a new row, and caches
 * that row's TextViews in its tag. filter empties the live list, refills it from the snapshot,
 * then calls notifyDataSetChanged so the view redraws.
 */
package com.valbebex.tiresenso.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valbebex.tiresenso.R;
import com.valbebex.tiresenso.data.Report;
import com.valbebex.tiresenso.data.TyreIO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// Adapter to display lists of Reports or tyre in/out records

public class ReportAdapter<T> extends ArrayAdapter<T> {

    LayoutInflater inflater;
    int layoutResourceId;
    /**
     * Same object that ArrayAdapter reads through getItem and getCount, so filter's clear and add
     * change what is shown.
     */
    List<T> rlist;
    List<Report> rplist;
    List<TyreIO> tiolist;

    /**
     * Filled once in the constructor and only read by filter, so elements added to the caller's
     * list later are not in it and disappear on the next filter.
     */
    ArrayList<T> list = new ArrayList<>();
    ArrayList<Report> rparlst = new ArrayList<>();
    ArrayList<TyreIO> tioarlst = new ArrayList<>();


    /**
     * Must be an Activity, since getView casts it to get a LayoutInflater.
     */
    private Context context;

    public ReportAdapter(Context context, int layoutResourceId, List<T> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.rlist = data;
        list.addAll(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        try {

            // One layoutResourceId serves both branches, so the layout must carry the ids of the
            // branch for the items held; a recycled row tagged with the other holder type fails
            // its cast and lands in the catch below.
            if (getItem(position) instanceof TyreIO)
            {
                TyreInOutHolder holder = null;

                // A null convertView means no row to reuse, so the layout is inflated and its
                // views looked up once; a recycled row already carries its holder in its tag.
                if (row == null) {
                    inflater = ((Activity) context).getLayoutInflater();
                    row = inflater.inflate(layoutResourceId, parent, false);

                    holder = new TyreInOutHolder();

                    holder.txtDt = (TextView) row.findViewById(R.id.txtDate);
                    holder.txtVeh= (TextView) row.findViewById(R.id.txtVehNo);
                    holder.txtTyreIn = (TextView) row.findViewById(R.id.txtTyreI);
                    holder.txtTyreOut = (TextView) row.findViewById(R.id.txtTyreO);
                    holder.txtSync = (TextView) row.findViewById(R.id.txtTSync);

                    row.setTag(holder);
                } else {
                    holder = (TyreInOutHolder) row.getTag();
                }

                // Each value is joined to a fixed label, so a null field shows as the text "null".
                TyreIO tio = (TyreIO) getItem(position);

                holder.txtDt.setText("Date: " + tio.getdt());
                holder.txtVeh.setText("Vehicle No: " + tio.getveh());
                holder.txtTyreIn.setText("TyreIn: " + tio.gettyrei());
                holder.txtTyreOut.setText("TyreOut: " + tio.gettyreo());
                holder.txtSync.setText("Sync: " + tio.getsync());
            }

            else if (getItem(position) instanceof Report)
            {
                ReportHolder holder = null;

                if (row == null) {
                    inflater = ((Activity) context).getLayoutInflater();
                    row = inflater.inflate(layoutResourceId, parent, false);

                    holder = new ReportHolder();

                    holder.txtTransId = (TextView) row.findViewById(R.id.txtRTransId);
                    holder.txtVehTyp = (TextView) row.findViewById(R.id.txtRVehTyp);
                    holder.txtVehNo = (TextView) row.findViewById(R.id.txtRVehNo);
                    holder.txtTDate = (TextView) row.findViewById(R.id.txtRTDate);
                    holder.txtNoTyrs = (TextView) row.findViewById(R.id.txtRNoTyrs);
                    holder.txtCnt = (TextView) row.findViewById(R.id.txtRCnt);
                    holder.txtSyncr = (TextView) row.findViewById(R.id.txtRSyncr);

                    row.setTag(holder);
                } else {
                    holder = (ReportHolder) row.getTag();
                }

                Report rpt = (Report) getItem(position);

                holder.txtTransId.setText("Transaction ID: " + rpt.gettransid());
                holder.txtTDate.setText("Date: " + rpt.gettdate());
                holder.txtVehNo.setText("Vehicle No: " + rpt.getvehno());
                holder.txtVehTyp.setText("Vehicle Type: " + rpt.getvehtyp());
                holder.txtNoTyrs.setText("No. of Tyres: " + rpt.getnostyr());
                holder.txtCnt.setText("Recorded Tyre Count: " + rpt.getcnt());
                holder.txtSyncr.setText("Sync: " + rpt.getsyncr());
            }

        } catch (Exception e) {
            // Any exception, such as a non-Activity context or a failed holder cast, is printed
            // and the row is returned unbound, or null if inflation never happened.
            e.printStackTrace();
        }

        // For an item that is neither type, convertView is returned untouched.
        return row;
    }

    // Filter method to search records from List
    public void filter(String charText, String func) {
        // Both the search text and each date are lowercased with the default locale, so the match
        // ignores case.
        charText = charText.toLowerCase(Locale.getDefault());

        // func picks the element type; a value matching neither branch leaves the list alone but
        // still notifies.
        if (func.equalsIgnoreCase("inspect"))
        {
            // These casts are unchecked: if func does not match the held type, a
            // ClassCastException comes only when the loop reads an element, not here.
            rplist = (List<Report>) rlist;
            rparlst = (ArrayList<Report>) list;

            rplist.clear();
            // Empty text restores every snapshot element in its original order.
            if (charText.length() == 0) {
                rplist.addAll(rparlst);
            } else {
                for (Report rpt : rparlst) {
                    // Substring match: text "12" keeps a report whose tdate contains "12"
                    // anywhere; a null tdate throws here.
                    if (rpt.gettdate().toLowerCase(Locale.getDefault()).contains(charText)) {
                        rplist.add(rpt);
                    }
                }
            }
        }

        else if (func.equalsIgnoreCase("tyreio"))
        {
            tiolist = (List<TyreIO>) rlist;
            tioarlst = (ArrayList<TyreIO>) list;

            tiolist.clear();
            if (charText.length() == 0)
            {
                tiolist.addAll(tioarlst);
            } else
            {
                for (TyreIO tio : tioarlst)
                {
                    // Same substring rule as for reports, applied to dt.
                    if (tio.getdt().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        tiolist.add(tio);
                    }
                }
            }
        }

        // Needed after changing the backing list directly so the list view redraws.
        notifyDataSetChanged();
    }


    /**
     * Caches the seven TextViews of a Report row so findViewById runs once per inflated row.
     */
    static class ReportHolder
    {
        TextView txtTransId;
        TextView txtVehTyp;
        TextView txtVehNo;
        TextView txtTDate;
        TextView txtNoTyrs;
        TextView txtCnt;
        TextView txtSyncr;
    }

    /**
     * Caches the five TextViews of a TyreIO row, used the same way as ReportHolder.
     */
    static class TyreInOutHolder
    {
        TextView txtDt;
        TextView txtVeh;
        TextView txtTyreIn;
        TextView txtTyreOut;
        TextView txtSync;

    }
}
