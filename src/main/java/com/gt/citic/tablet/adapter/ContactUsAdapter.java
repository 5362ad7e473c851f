/*
 * Builds a contact list in which each ContactUsVO becomes a ContactUsCell with a title, a
 * description and a phone line, followed by one extra footer row. setContacts supplies the rows
 * and the footer HTML together. setListener supplies the registration listener, which only the
 * footer row receives. The count always includes the footer slot, so an empty contact list still
 * yields one row.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.R;
import com.gt.citic.pojo.db.ContactUsVO;
import com.gt.citic.tablet.item.ContactUsCell;
import com.gt.citic.util.CiticUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactUsAdapter extends BaseAdapter {

    private Context context;
    private List<ContactUsVO> contacts = new ArrayList<ContactUsVO>();

    private String footer = null;
    private ContactUsCell.RegistrationListener listener = null;


    public ContactUsAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ContactUsCell.RegistrationListener listener) {
        this.listener = listener;
    }

    public void setContacts(List<ContactUsVO> contacts, String footer) {
        this.contacts = contacts;
        this.footer = footer;
    }

    @Override
    public int getCount() {
        // One more than the number of contacts: with three contacts, positions 0 to 2 are contacts
        // and position 3 is the footer.
        return contacts.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactUsCell cell = null;

        if (convertView == null) {
            cell = new ContactUsCell(context);
        } else {
            cell = (ContactUsCell) convertView;
        }

        // The last position is the footer. When footer is null, that row's cell is returned
        // without being filled.
        if (getCount() - 1 == position) {
            if (footer != null) {
                cell.setFinally(Html.fromHtml(footer));
                cell.setRegistrationLvListener(listener);
            }
        } else {
            ContactUsVO vo = contacts.get(position);

            if (vo != null) {
                String title = vo.getTitle();
                String descr = vo.getDescription();
                String tel = vo.getTel();
                String call = context.getResources().getString(R.string.contact_us_tel);

                cell.setTitle(CiticUtil.toSpannedHtml(title));
                cell.setTime(CiticUtil.toSpannedHtml(descr));
                // Puts the contact's number in place of each "%@" placeholder in the
                // contact_us_tel string resource.
                cell.setTel(call.replaceAll("%@", tel));
            }
        }

        return cell;
    }

}
