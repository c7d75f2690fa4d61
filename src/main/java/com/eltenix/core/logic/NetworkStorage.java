package com.eltenix.core.logic;

/**
 * The network side that a MetricsStorageGroup's storages are sent through; the group only carries it.
 */
public class NetworkStorage
{
}
