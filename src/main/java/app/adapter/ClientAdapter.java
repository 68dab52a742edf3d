/*
 * Shows clients in a RecyclerView and narrows them by a typed query. Rows are bound from clients,
 * while every filter pass reads allClients, builds the matching subset and swaps it into clients
 * before redrawing. A tap on a row hands that client's fields to
 * ClientSelectListener.onClientSelected.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.client.Client;

import com.talvaza.quotation.R;

import java.util.ArrayList;
import java.util.List;

public class ClientAdapter extends RecyclerView.Adapter<ClientAdapter.ClientViewHolder>
        implements Filterable {

    /**
     * The list that rows are bound from; filtering replaces it, so positions always index into
     * this list, not into allClients.
     */
    private List<Client> clients;
    /**
     * Read by every filter pass and never changed here; an empty query makes clients point at this
     * same list.
     */
    private List<Client> allClients;
    private ClientSelectListener listener;

    class ClientViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView contactText;

        private ClientViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.line_1);
            contactText = itemView.findViewById(R.id.line_2);
        }

    }

    /**
     * The context parameter is not kept; views are inflated from the parent's context.
     */
    public ClientAdapter(Context context, List<Client> clients, List<Client> allClients, ClientSelectListener listener) {

        this.clients = clients;
        this.allClients = allClients;
        this.listener = listener;

    }

    @Override
    public int getItemCount() {

        return clients.size();
    }

    public int getCount() {

        return clients.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<Client> filteredList;

                if (charString.isEmpty()) {

                    filteredList = allClients;

                } else {

                    filteredList = new ArrayList<>();

                    for (Client client : allClients) {

                        // A client matches when its name holds the query in either case or its
                        // phone holds it as typed: "ram" matches "Ramesh" through the upper-case
                        // check, and "98" matches phone "9876". Name and phone must be non-null
                        // here.
                        if (client.getName().toUpperCase().contains(charString.toUpperCase()) || client.getName().toLowerCase().contains(charString.toLowerCase()) || client.getPhone().contains(charString)) {

                            filteredList.add(client);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // performFiltering always puts a List<Client> in values, so this cast holds;
                // notifyDataSetChanged then redraws every row.
                clients = (List<Client>) filterResults.values;
                notifyDataSetChanged();

            }

        };

    }

    @Override
    public ClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.client_popup_item, parent, false);
        return new ClientViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ClientViewHolder holder, int position) {

        final Client client = clients.get(position);

        holder.nameText.setText(client.getName());

        // Visibility is set on both branches because holders are reused, and a row with an empty
        // phone would otherwise keep a previous row's line.
        if (!client.getPhone().isEmpty()) {

            holder.contactText.setVisibility(View.VISIBLE);
            holder.contactText.setText(client.getPhone());
        } else {

            holder.contactText.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (listener != null) {

                    // Arguments go in the listener's order: name, tax number, email, attention,
                    // phone, address; with a null listener the tap does nothing.
                    listener.onClientSelected(client.getName(), client.getGstTaxNumber(), client.getEmail(), client.getAttention(), client.getPhone(), client.getAddress());
                }
            }
        });

    }

}
