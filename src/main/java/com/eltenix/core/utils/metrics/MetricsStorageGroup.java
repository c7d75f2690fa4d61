/*
 * Holds an ordered list of MetricsStorage objects along with user ids and a network storage.
 * propagateUserIds copies the last storage's current and previous user ids onto every earlier one.
 * mergeStorages has the first storage absorb people data from each later one and drops those left
 * empty. removeFirstStorage pops the head of the list, or returns null when it is empty.
 */
package com.eltenix.core.utils.metrics;

import com.eltenix.core.logic.MetricsStorage;
import com.eltenix.core.logic.NetworkStorage;

import java.util.ArrayList;

public class MetricsStorageGroup
{
	private String userId;
	private String prevUserId;

	private ArrayList storages;
	private NetworkStorage networkStorage;

	public String getUserId()
	{
		return userId;
	}

	public void setNetworkStorage(NetworkStorage networkStorage)
	{
		this.networkStorage = networkStorage;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void setStorages(ArrayList storages)
	{
		this.storages = storages;
	}

	public String getPrevUserId()
	{
		return prevUserId;
	}

	public void setPrevUserId(String prevUserId)
	{
		this.prevUserId = prevUserId;
	}

	public ArrayList getStorages()
	{
		return storages;
	}

	public NetworkStorage getNetworkStorage()
	{
		return networkStorage;
	}

	public void propagateUserIds()
	{
		// With zero or one storage there is nothing to copy; the list must have been set first, or
		// size() throws a NullPointerException.
		if (this.storages.size() > 1)
		{
			MetricsStorage masterStorage = (MetricsStorage) this.storages.get(this.storages.size() - 1);
			for (int i = 0; i < this.storages.size() - 1; i++)
			{
				MetricsStorage storage = (MetricsStorage) this.storages.get(i);
				storage.setUserId(masterStorage.getUserId());
				storage.setPrevUserId(masterStorage.getPrevUserId());
			}
		}
	}

	public void mergeStorages()
	{
		MetricsStorage baseStorage;
		MetricsStorage currStorage;
		if (this.storages.size() > 1)
		{
			baseStorage = (MetricsStorage) this.storages.get(0);
			ArrayList remove = new ArrayList();

			for (int i = 1; i < storages.size(); i++)
			{
				currStorage = (MetricsStorage) this.storages.get(i);
				baseStorage.absorbPeopleData(currStorage);
				// Storages still holding entries after absorbing stay in the list; with three
				// storages where only the third ends empty, the list ends as the first and second.
				if (currStorage.size() == 0)
				{
					remove.add(currStorage);
				}
			}

			// Removal waits until after the loop so the indices stay valid while iterating.
			storages.removeAll(remove);
		}
	}

	public MetricsStorage removeFirstStorage()
	{
		if (this.storages.size() > 0)
		{
			MetricsStorage storage = (MetricsStorage) this.storages.get(0);
			this.storages.remove(storage);
			return storage;
		}

		return null;
	}
}
