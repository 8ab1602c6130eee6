/*
 * Shows contacts in a RecyclerView and serves as a SectionIndexer for fast scrolling by first
 * letter. Names and contacts are parallel lists read at the same position: names gives the row
 * label and the row count, and contacts gives the number. Clicks on each row's layout reach the
 * listener set by setOnItemClickListener, along with the adapter position. Every getSections call
 * rebuilds the section data, and getPositionForSection reads whatever the latest call left.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.model.ContactItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>  implements SectionIndexer {

    private ArrayList<Integer> sectionPositions;
    Context context;
    OnItemClickListener listener;
    private List<String> names;
    ArrayList<ContactItem> contacts;
    ContactItem contact;
    String number;
    int position;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindContactViewHolder(((ContactViewHolder) viewHolder), position);
    }

    public ContactListAdapter(Context context, List<String> names, ArrayList<ContactItem> contacts) {

        this.context = context;
        this.names = names;
        this.contacts = contacts;
        Log.e("RecyclerViewAdapter: ",names.size()+"");
        Log.e("RecyclerViewAdapter: ",contacts.size()+"");
    }

    public void setOnItemClickListener(ContactListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null names list gives zero rows; the count ignores contacts, which binding reads at
        // the same positions.
        return names == null ? 0 : names.size();
    }



    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contat_list_item, parent, false);
        return new ContactViewHolder(view);
    }


    public void bindContactViewHolder(ContactViewHolder holder, int position) {
        try {
            holder.nameView.setText(names.get(position));
            // position, contact and number are overwritten on every bind, so they hold the most
            // recently bound row's values.
            this.position = position;
            contact = contacts.get(position);
            holder.numberView.setText(contact.getNumber());
            number = contact.getNumber();
            holder.photo.setImageResource(R.drawable.cantact);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getSectionForPosition(int position) {
        // Rebuilds all sections and then finds this name's upper-cased initial; with names alice,
        // Bob, bill, carl, position 2 gives "B", which is section 1.
        return Arrays.asList(getSections()).indexOf(String.valueOf(names.get(position).charAt(0)).toUpperCase());
    }

    // One section per distinct upper-cased first letter, remembering where it starts.
    @Override
    public Object[] getSections() {
        // The 26 is only an initial capacity; initials outside A–Z, such as digits, add further
        // entries, and an empty name makes charAt(0) throw.
        List<String> sections = new ArrayList<>(26);
        sectionPositions = new ArrayList<>(26);

        for (int i = 0, size = names.size(); i < size; i++) {
            String section = String.valueOf(names.get(i).charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                // Only a letter's first occurrence records a position, so alice, Bob, bill, carl
                // yield sections A, B, C starting at 0, 1, 3.
                sectionPositions.add(i);
            }
        }

        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // getSections must have run first, since sectionPositions stays null until then.
        return sectionPositions.get(sectionIndex);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, numberView;
        LinearLayout layout;
        ImageView photo;

        ContactViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            numberView = itemView.findViewById(R.id.number);
            layout =itemView.findViewById(R.id.layoutcontact);
            photo =itemView.findViewById(R.id.contactimage);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnItemClickListener must be called before any click, because the listener
                    // is used without a null check.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }


}
