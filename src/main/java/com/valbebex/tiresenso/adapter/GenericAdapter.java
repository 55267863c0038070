/*
 * Binds the items of one list into rows built from a single shared layout resource for an Android
 * list view, so every item type placed in the list must find its view ids in that one layout.
 * getView tests the item at the requested position against a fixed chain of instanceof checks, and
 * the first matching type decides which holder class is used and which fields are written. A row
 * is inflated and its views looked up only when the list view offers no recycled row; the found
 * views are kept in a holder stored as the row's tag and reused on later binds. For RfidTags items
 * the checkbox writes its state back into the item itself, so the list also records which tags are
 * marked. Any exception raised while binding is printed, and the row is returned as it stands.
 */
package com.valbebex.tiresenso.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valbebex.tiresenso.R;
import com.valbebex.tiresenso.WearTear;
import com.valbebex.tiresenso.data.Location;
import com.valbebex.tiresenso.data.Report;
import com.valbebex.tiresenso.data.RfidTags;
import com.valbebex.tiresenso.data.TyreBrand;
import com.valbebex.tiresenso.data.TyreIO;
import com.valbebex.tiresenso.data.TyreInfo;
import com.valbebex.tiresenso.data.TyreMf;
import com.valbebex.tiresenso.data.TyreRecords;
import com.valbebex.tiresenso.data.TyreStats;
import com.valbebex.tiresenso.data.Vehicle;

import java.util.ArrayList;
import java.util.List;

/*
 * Renders rows for several data types; the row layout is chosen by the type of each item.
 */
public class GenericAdapter<T> extends ArrayAdapter<T> {
    /**
     * rlist and list refer to the same list object passed to the constructor; getView reads items
     * only through list while ArrayAdapter counts its own reference, so these must stay the same
     * object or a position can run past the end of the list being read.
     */
    List<T> rlist;
    List<Report> rplist;
    List<TyreIO> tiolist;
    List<T> list;
    ArrayList<Report> rparlst = new ArrayList<Report>();
    ArrayList<TyreIO> tioarlst = new ArrayList<TyreIO>();
    /**
     * Every row is inflated from this one resource whatever the item type; each branch looks up
     * its own ids in it, so a type whose ids are absent from it gets null views and its first
     * setText throws, which the catch only prints.
     */
    int layoutResourceId;
    private Context context;
    /**
     * Reassigned from the Activity each time a row is inflated and read only right after, in the
     * same branch.
     */
    LayoutInflater inflater;
    /**
     * `list` and `rlist` keep the passed list, which ArrayAdapter also counts and adds to, so
     * items added to or removed from it later are shown after notifyDataSetChanged.
     */
    public GenericAdapter(Context context, int layoutResourceId,List<T> list)
    {
        super(context, layoutResourceId, list);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.rlist=list;
        this.list=list;
    }
    /**
     * convertView is a row the list view offers for reuse, or null when a new one is needed; the
     * method returns that row filled with the item at position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       View row = convertView;
        try{
        // The instanceof tests run in this order and the first match wins; an item of none of
        // these types gets no binding, and convertView is returned unchanged.
        if (list.get(position) instanceof RfidTags)
        {
            RfidTagHolder holder = null;
            // A recycled row keeps the holder built for it, so the id lookups below happen once
            // per inflated row rather than on every scroll.
            if (row == null)
            {
                // The context must be an Activity because the inflater is taken from it; otherwise
                // the cast throws, the catch prints it and row is still null when it is returned.
                inflater = ((Activity)context).getLayoutInflater();
                // Passing parent with attachToRoot false gives the new row the parent's layout
                // params without adding it, since the list view adds the returned row itself.
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new RfidTagHolder();
                holder.rfidtags = (TextView) row.findViewById(R.id.txt_tyres);
                holder.checkB=(CheckBox)row.findViewById(R.id.checkbox);
                row.setTag(holder);
                // Keep the tag's delete flag in step with the checkbox
                holder.checkB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox cb = (CheckBox) view;
                        // The listener is set once per inflated row, so it reads the item from the
                        // checkbox tag that is reset on every bind instead of keeping one item; a
                        // recycled row therefore always writes to the tag it currently shows.
                        RfidTags rft=(RfidTags)cb.getTag();
                        rft.setbIsdelete(cb.isChecked());

                    }
                });
            }
            else
            {
                // A recycled row must have been inflated by this same branch; a holder of another
                // type makes this cast throw, and the row is returned still showing its old
                // content.
                holder = (RfidTagHolder)row.getTag();

            }
            RfidTags rt = (RfidTags)list.get(position);
            holder.rfidtags.setText(rt.getRfidtags());
            // setChecked does not fire the click listener, so restoring the stored flag cannot
            // write back into the item; only after that is the tag pointed at this position's item
            // for later clicks.
            holder.checkB.setChecked(rt.isbIsdelete());
            holder.checkB.setTag(rt);
        }
        else if(list.get(position) instanceof TyreMf)
        {
            TyreMfHolder holder = null;
            if (row == null)
            {
                inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new TyreMfHolder();
                holder.txtMfId=(TextView)row.findViewById(R.id.txtTyreMfId);
                holder.txtMfCode=(TextView)row.findViewById(R.id.txtTyreMfCode);
                holder.txtMfName=(TextView)row.findViewById(R.id.txtTyreMfName);
                row.setTag(holder);
            }
            else
            {
                holder = (TyreMfHolder)row.getTag();
            }
            TyreMf mf =(TyreMf)list.get(position);
            // String concatenation turns a null field into the text null, so a getTyremfname of
            // null shows as "Name: null" rather than throwing.
            holder.txtMfId.setText("Id: "+mf.getTyremfid());
            holder.txtMfCode.setText("Code: "+mf.getTyremfcode());
            holder.txtMfName.setText("Name: "+mf.getTyremfname());
        }
        else if(list.get(position) instanceof TyreBrand)
        {
            TyreBrHolder holder = null;
            if (row == null)
            {
                inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new TyreBrHolder();
                holder.txtTyreBrId=(TextView)row.findViewById(R.id.txtTyreBrId);
                holder.txtTyreMfId=(TextView)row.findViewById(R.id.txtTyreMfId);
                holder.txtTyreBrName=(TextView)row.findViewById(R.id.txtTyreBrName);
                holder.txtTyreBrCode=(TextView)row.findViewById(R.id.txtTyreBrCode);
                row.setTag(holder);
            }
            else
            {
                holder = (TyreBrHolder)row.getTag();
            }
            TyreBrand br= (TyreBrand)list.get(position);
            // The manufacturer id is shown as the brand stores it; no lookup of that
            // manufacturer's name is done here.
            holder.txtTyreBrId.setText("Brand Id: "+br.getTyrebrid());
            holder.txtTyreMfId.setText("Mf Id: "+br.getTyremfid());
            holder.txtTyreBrName.setText("Name: "+br.getTyrebrname());
            holder.txtTyreBrCode.setText("Code: "+br.getTyrebrcode());
        }
        else if(list.get(position) instanceof Vehicle)
        {
            VehicleHolder holder = null;
            if (row == null)
            {
                inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new VehicleHolder();
                holder.txtVehId=(TextView)row.findViewById(R.id.txtVId);
                holder.txtVehCode=(TextView)row.findViewById(R.id.txtVCode);
                holder.txtVehRegCode=(TextView)row.findViewById(R.id.txtVRegCode);
                holder.txtVehDriver=(TextView)row.findViewById(R.id.txtVDriver);
                holder.txtVehDrvCode=(TextView)row.findViewById(R.id.txtVDrvCode);
                row.setTag(holder);
            }
            else
            {
                holder = (VehicleHolder)row.getTag();
            }
            Vehicle vh=(Vehicle)list.get(position);
            // The views named for registration code and driver receive the vehicle type id and the
            // type; txtVehDrvCode is looked up but no text is set on it here, so it shows whatever
            // its layout defines.
            holder.txtVehId.setText("Vehicle Id: "+vh.getvehid());
            holder.txtVehCode.setText("Vehicle Code: "+vh.getvehcode());
            holder.txtVehRegCode.setText("Veh Type id: "+vh.getvehTypeid());
            holder.txtVehDriver.setText("Veh Type: "+vh.getvehType());
        }
        else if(list.get(position) instanceof Location)
        {
            LocationHolder holder = null;
            if (row == null)
            {
                inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new LocationHolder();
                holder.txtLocId=(TextView)row.findViewById(R.id.txtLId);
                holder.txtLocName=(TextView)row.findViewById(R.id.txtLName);
                holder.txtLocAddr=(TextView)row.findViewById(R.id.txtLAddr);
                row.setTag(holder);
            }
            else
            {
                holder = (LocationHolder)row.getTag();
            }
            Location lc=(Location)list.get(position);
            // Each label is fixed English text followed by the raw value, e.g. a getlocid of 4
            // shows as "Location Id: 4".
            holder.txtLocId.setText("Location Id: "+lc.getlocid());
            holder.txtLocName.setText("Location Name: "+lc.getlocname());
            holder.txtLocAddr.setText("Address: "+lc.getaddr());
        }

        else if(list.get(position) instanceof WearTear)
        {
            WearTearHolder holder = null;
            if (row == null)
            {

                inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new WearTearHolder();
                holder.weartearId=(TextView)row.findViewById(R.id.txtWTId);
                holder.wearTeartype=(TextView)row.findViewById(R.id.txtWTtype);
                holder.actionId=(TextView)row.findViewById(R.id.txtActionId);
                holder.action=(TextView)row.findViewById(R.id.txtAction);
                row.setTag(holder);
            }
            else
            {
                holder = (WearTearHolder)row.getTag();
            }
            WearTear wear=(WearTear)list.get(position);
            // Each label is paired with the getter on the same line, so the four views show the
            // wear-tear id, its type, the action id and the action.
            holder.weartearId.setText("WearId: "+wear.getWearTearid());
            holder.wearTeartype.setText("WearType: "+wear.getWaerTearType());
            holder.actionId.setText("TearId: "+wear.getActionId());
            holder.action.setText("TearType: "+wear.getAction());
        }

        else if(list.get(position) instanceof TyreIO)
        {
            TyreInOutHolder holder = null;
            if (row == null)
            {
                inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new TyreInOutHolder();
                holder.txtTrnid=(TextView)row.findViewById(R.id.txtTrnID);
                holder.txtDt=(TextView)row.findViewById(R.id.txtDate);
                holder.txtVeh=(TextView)row.findViewById(R.id.txtVehNo);
                holder.txtTyreIn=(TextView)row.findViewById(R.id.txtTyreI);
                holder.txtTyreOut=(TextView)row.findViewById(R.id.txtTyreO);
                holder.txtSync=(TextView)row.findViewById(R.id.txtTSync);
                row.setTag(holder);
            }
            else
            {
                holder = (TyreInOutHolder)row.getTag();
            }
            TyreIO tio=(TyreIO)list.get(position);

            // Every field is written on each bind, so a recycled row keeps no text from the item
            // it showed before.
            holder.txtTrnid.setText("Transaction ID: "+tio.gettrnid());
            holder.txtDt.setText("Date: "+tio.getdt());
            holder.txtVeh.setText("Vehicle No: "+tio.getveh());
            holder.txtTyreIn.setText("TyreIn: "+tio.gettyrei());
            holder.txtTyreOut.setText("TyreOut: "+tio.gettyreo());
            holder.txtSync.setText("Sync: "+tio.getsync());



        }

        else if(list.get(position) instanceof Report)
        {
            ReportHolder holder = null;
            if (row == null)
            {
                inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ReportHolder();
                holder.txtTransId=(TextView)row.findViewById(R.id.txtRTransId);
                holder.txtVehTyp=(TextView)row.findViewById(R.id.txtRVehTyp);
                holder.txtVehNo=(TextView)row.findViewById(R.id.txtRVehNo);
                holder.txtTDate=(TextView)row.findViewById(R.id.txtRTDate);
                holder.txtNoTyrs=(TextView)row.findViewById(R.id.txtRNoTyrs);
                holder.txtCnt=(TextView)row.findViewById(R.id.txtRCnt);
                holder.txtSyncr=(TextView)row.findViewById(R.id.txtRSyncr);
                row.setTag(holder);
            }
            else
            {
                holder = (ReportHolder)row.getTag();
            }
            Report rpt=(Report)list.get(position);
            // The setText calls run in a different order from the lookups above; each view is
            // reached through its own holder field, so the order has no effect on what is shown.
            holder.txtTransId.setText("Transaction ID: "+rpt.gettransid());
            holder.txtTDate.setText("Date: "+rpt.gettdate());
            holder.txtVehNo.setText("Vehicle No: "+rpt.getvehno());
            holder.txtVehTyp.setText("Vehicle Type: "+rpt.getvehtyp());
            holder.txtNoTyrs.setText("No. of Tyres: "+rpt.getnostyr());
            holder.txtCnt.setText("Recorded Tyre Count: "+rpt.getcnt());
            holder.txtSyncr.setText("Sync: "+rpt.getsyncr());
        }
        else if(list.get(position) instanceof TyreRecords)
        {
           TyreRecordHolder holder = null;
            if (row == null)
            {
                inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new TyreRecordHolder();
                holder.txtTireNo=(TextView)row.findViewById(R.id.txtRTireNo);
                holder.txtPos=(TextView)row.findViewById(R.id.txtRPos);
                holder.txtTDF=(TextView)row.findViewById(R.id.txtRTDF);
                holder.txtAirPr=(TextView)row.findViewById(R.id.txtRAirPr);
                holder.txtWear=(TextView)row.findViewById(R.id.txtWear);
                // R.id.txtAction is also the id the WearTear branch looks up; each branch searches
                // only the row it inflated, so the shared id does not mix the two types.
                holder.txtAction=(TextView)row.findViewById(R.id.txtAction);
                holder.txtVehType=(TextView)row.findViewById(R.id.txtRVehType);
                holder.txtRmk=(TextView)row.findViewById(R.id.txtRRmk);
                row.setTag(holder);
            }
            else
            {
                holder = (TyreRecordHolder)row.getTag();
            }
            TyreRecords trcd =(TyreRecords)list.get(position);
            holder.txtVehType.setText("Vehicle Type: "+trcd.getvehtype());
            holder.txtTireNo.setText("Tire No: "+trcd.gettireno());
            // Unlike most labels here this one has no space after the colon, so a position of 3
            // shows as "Position:3".
            holder.txtPos.setText("Position:"+trcd.getpos());
            holder.txtTDF.setText("Final Tire Depth: "+trcd.gettdf());
            holder.txtAirPr.setText("Air Pressure: "+trcd.getairpr());
            holder.txtWear.setText("Wear/Tear Type: "+trcd.getWear());
            holder.txtAction.setText("Corrective Action: "+trcd.getaction());
            holder.txtRmk.setText("Remark: "+trcd.getrmk());

        }
        else if(list.get(position) instanceof TyreInfo)
        {
            TyreInfoHolder holder = null;
            if (row == null)
            {
                inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new TyreInfoHolder();
                holder.txtRefNo=(TextView)row.findViewById(R.id.txtDRefNo);
                holder.txtBrandNm=(TextView)row.findViewById(R.id.txtDBrandNm);
                holder.txtTyreNum=(TextView)row.findViewById(R.id.txtDTyreNum);
                holder.txtTyLife=(TextView)row.findViewById(R.id.txtDTyLife);
                holder.txtSpny=(TextView)row.findViewById(R.id.txtDSpny);
                holder.txtOnKm=(TextView)row.findViewById(R.id.txtDOnKm);
                holder.txtwP=(TextView)row.findViewById(R.id.txtDwP);
                holder.txtRcptMnth=(TextView)row.findViewById(R.id.txtDRcptMnth);
                holder.txtKmRun=(TextView)row.findViewById(R.id.txtDKmRun);
                holder.txtLifeMi=(TextView)row.findViewById(R.id.txtDLifeMi);
                holder.txtPrvLiMi=(TextView)row.findViewById(R.id.txtDPrvLiMi);
                holder.txtTotMi=(TextView)row.findViewById(R.id.txtDTotMi);
                holder.txtRemk=(TextView)row.findViewById(R.id.txtDRemk);
                holder.txtUnlDt=(TextView)row.findViewById(R.id.txtDUnlDt);
                holder.txtVehId=(TextView)row.findViewById(R.id.txtDVehId);
                holder.txtVehNum=(TextView)row.findViewById(R.id.txtDVehNum);
                row.setTag(holder);

            }
            else
            {
                holder = (TyreInfoHolder)row.getTag();
            }
            TyreInfo tydt=(TyreInfo)list.get(position);

            // Sixteen fields are written, one for each view looked up above; labels with no space
            // after the colon, such as "Ref No:" and "Remark:", run the value straight on, e.g.
            // "Ref No:12".
            holder.txtRefNo.setText("Ref No:"+tydt.getRefno());
            holder.txtBrandNm.setText("Brand Name: "+tydt.getBrandnm());
            holder.txtTyreNum.setText("Tyre No: "+tydt.getTyrenum());
            holder.txtTyLife.setText("Tyre Life: "+tydt.getTylife());
            holder.txtSpny.setText("Stephany: "+tydt.getSpny());
            holder.txtOnKm.setText("On Km: "+tydt.getOnkm());
            holder.txtwP.setText("wP:"+tydt.getwP());
            holder.txtRcptMnth.setText("Receipt Month: "+tydt.getRcptmnth());
            holder.txtKmRun.setText("Km Run: "+tydt.getKmrun());
            holder.txtLifeMi.setText("Life Mileage: "+tydt.getLifemi());
            holder.txtPrvLiMi.setText("Prev. Life Mileage: "+tydt.getPrvliMi());
            holder.txtTotMi.setText("Total Mileage: "+tydt.getTotmi());
            holder.txtRemk.setText("Remark:"+tydt.getRemk());
            holder.txtUnlDt.setText("Last Unload Date: "+tydt.getUnldt());
            holder.txtVehId.setText("Vehicle ID: "+tydt.getVehid());
            holder.txtVehNum.setText("Vehicle No: "+tydt.getVehnum());
        }
        else if(list.get(position) instanceof TyreStats)
        {
            TyreStatsHolder holder = null;
            if (row == null)
            {
                inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new TyreStatsHolder();
                holder.txtTyreId=(TextView)row.findViewById(R.id.txtSTyreId);
                holder.txtKmsOnVehicle=(TextView)row.findViewById(R.id.txtSKmOnVeh);
                holder.txtTotalKms=(TextView)row.findViewById(R.id.txtSTotKms);
                holder.txtOnDate=(TextView)row.findViewById(R.id.txtSOnDate);
                row.setTag(holder);

            }
            else
            {
                holder = (TyreStatsHolder)row.getTag();
            }
            TyreStats tydt=(TyreStats)list.get(position);
            // The tyre id is shown under the "Tyre No" label, followed by kilometres on the
            // vehicle, total kilometres and the on date.
            holder.txtTyreId.setText("Tyre No: "+tydt.getTyreid());
            holder.txtKmsOnVehicle.setText("Kms On Vehicle: "+tydt.getKmsonveh());
            holder.txtTotalKms.setText("Total Kms: "+tydt.getTotkms());
            holder.txtOnDate.setText("On Date: "+tydt.getOndate());
        }
           }
        catch (Exception e)
        {
            // The exception is only printed; the list view still receives row, which may be partly
            // bound, or null when inflation itself failed.
            e.printStackTrace();
        }
        return row;
    }
    /**
     * Holder classes are static so they keep no reference to the adapter; each one caches the
     * views of a single row between binds and is read back from the row's tag.
     */
    static class RfidTagHolder
    {
        TextView rfidtags;
        CheckBox checkB;
    }
    /**
     * Fields are filled from R.id.txtTyreMfId, txtTyreMfCode and txtTyreMfName when a manufacturer
     * row is inflated.
     */
    static class TyreMfHolder
    {
        TextView txtMfId;
        TextView txtMfCode;
        TextView txtMfName;
    }

    static class TyreBrHolder
    {
        TextView txtTyreBrId;
        TextView txtTyreMfId;
        TextView txtTyreBrName;
        TextView txtTyreBrCode;
    }
    static class VehicleHolder
    {
        TextView txtVehId;
        TextView txtVehCode;
        TextView txtVehRegCode;
        TextView txtVehDriver;
        TextView txtVehDrvCode;
    }
    static class LocationHolder
    {
        TextView txtLocId;
        TextView txtLocName;
        TextView txtLocAddr;
    }

    /**
     * Its action field is filled from R.id.txtAction, the same id TyreRecordHolder.txtAction uses
     * in its own row.
     */
    static class WearTearHolder
    {
        TextView weartearId;
        TextView wearTeartype;
        TextView actionId;
        TextView action;
    }
    static class TyreInOutHolder
    {
        TextView txtTrnid;
        TextView txtDt;
        TextView txtVeh;
        TextView txtTyreIn;
        TextView txtTyreOut;
        TextView txtSync;
    }
    /**
     * Fields are filled in lookup order from the R.id.txtR... ids, though the bind step writes
     * them in a different order.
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
    static class TyreRecordHolder
    {
        TextView txtTireNo;
        TextView txtPos;
        TextView txtTDF;
        TextView txtAirPr;
        TextView txtWear;
        TextView txtAction;
        TextView txtVehType;
        TextView txtRmk;
    }
    /**
     * One field for each of the sixteen views looked up in the TyreInfo branch, declared in the
     * same order as those lookups.
     */
    static class TyreInfoHolder
    {
       TextView txtRefNo;
       TextView txtBrandNm;
       TextView txtTyreNum;
       TextView txtTyLife;
       TextView txtSpny;
       TextView txtOnKm;
       TextView txtwP;
       TextView txtRcptMnth;
       TextView txtKmRun;
       TextView txtLifeMi;
       TextView txtPrvLiMi;
       TextView txtTotMi;
       TextView txtRemk;
       TextView txtUnlDt;
       TextView txtVehId;
       TextView txtVehNum;


    }
    static class TyreStatsHolder
    {
        TextView txtTyreId;
        TextView txtKmsOnVehicle;
        TextView txtTotalKms;
        TextView txtOnDate;
    }
}
