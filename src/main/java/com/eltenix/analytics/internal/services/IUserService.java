package com.eltenix.analytics.internal.services;

import com.eltenix.analytics.internal.domain.User;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import progression.Location;

/**
 * The project's users rows and the active user's level, location and marks.
 * Written in Java because callers use both the property and the getter forms.
 */
public interface IUserService {
    User getActiveUser();

    /**
     * May be null. Callers send an empty id as no user id.
     */
    @Nullable
    String getActiveUserId();

    int getUserLevel();

    void setUserLevel(int level);

    /**
     * Switches whether LevelResourceService.addResource counts anything for the active user.
     */
    void resourceAggregation(boolean enable);

    void removeInactiveUsersData(List<User> users);

    @Nullable
    Location getLocation();

    void setLocation(@Nullable Location location);

    void clearLocation(boolean userChanged);

    List<User> getAllUsers();

    List<User> getInactiveUsers();

    boolean hasBackendIds();

    boolean alwaysNeedRequest();

    boolean isBalanceSentForActiveUser();

    void changeCurBalanceSentMark(boolean sent);

    boolean isDefaultUser();

    void activateUser(String userId);
}
