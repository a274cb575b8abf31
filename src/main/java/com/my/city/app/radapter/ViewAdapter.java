/*
 * Base RecyclerView adapter that keeps a list of items plus the hosting activity and fragment. On
 * each bind it passes the item, the current InteractionListener and itself to the BaseViewHolder.
 * Subclasses supply the view holders and a tag, and the layout manager is only stored for callers.
 */
package com.my.city.app.radapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.rviewholder.BaseViewHolder;

import java.util.ArrayList;

public abstract class ViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

	/**
	 * Starts empty. setData(ArrayList) replaces it with the caller's own list object, and neither
	 * setData method calls a notify method, so callers must refresh the view themselves.
	 */
	protected ArrayList<T> data = new ArrayList<T>();
	private Fragment baseFragment;
	private FragmentActivity baseActivity;
    private RecyclerView.LayoutManager layoutManager ;
	
	public ViewAdapter(Fragment base){
		this.baseFragment = base;
	}
	
	public ViewAdapter(FragmentActivity base){
		this.baseActivity = base;
	}

    public ViewAdapter(FragmentActivity base, Fragment baseFragment){
        this.baseFragment = baseFragment;
        this.baseActivity = base;
    }

	public FragmentActivity getActivity(){
		return baseActivity;
	}
	
	public Fragment getFragment(){
		return baseFragment;
	}
	
	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// The listener and adapter are set after the holder's bind call, so a holder that reads
		// them during its own onBindViewHolder sees the values from its previous bind.
		holder.onBindViewHolder(holder, position, data.get(position));
		holder.setInteractionListener(interactionListener);
		holder.setViewAdapter(this);
	}

	@Override
	public int getItemCount() {
		// Throws if setData(ArrayList) was given null.
		return data.size();
	}
	
	public void setData(ArrayList<T> item) throws Exception {
		this.data = item;
	}
	
	public ArrayList<T> getData(){
		return data;
	}
	
	/**
	 * Appends one item, first creating a list if a null list was set earlier.
	 */
	public void setData(T entity) {
        if(data == null) {
           data = new ArrayList<>();
        }
		data.add(entity);
	}
	
	public abstract String getTag();

    private InteractionListener interactionListener;

    protected InteractionListener getInteractionListener(){return interactionListener;}
    public void setInteractionListener(InteractionListener listener)
    {
        this.interactionListener = listener;
    }




    public interface InteractionListener {
        void onInteraction(ViewAdapter adapter, Bundle payload);
    }




    public void setLayoutManager(RecyclerView.LayoutManager lm){
        this.layoutManager = lm;
    }

    public RecyclerView.LayoutManager getLayoutManager(){
        return this.layoutManager;
    }
}
