package com.eltenix.analytics.internal.core;

import com.eltenix.analytics.internal.services.IAbTestConfigService;
import com.eltenix.analytics.internal.services.IPeopleService;
import com.eltenix.analytics.internal.services.IProjectService;
import com.eltenix.analytics.internal.services.IReportService;
import com.eltenix.analytics.internal.services.IUserService;
import com.eltenix.analytics.internal.services.abtests.IAbTestRemoteConfigService;
import com.eltenix.analytics.internal.services.abtests.IInvolvedExperimentsService;
import com.eltenix.analytics.internal.services.abtests.ISuitableExperimentsService;
import com.eltenix.analytics.internal.services.abtests.ITaskService;
import com.eltenix.analytics.internal.services.abtests.IUserConfigService;

/**
 * The services the A/B test manager takes (getter form), as ServicesFactory builds them.
 */
public interface IServicesFactory {
    /**
     * ServicesFactory returns one shared instance per getter, built on first call; services that
     * hold state rely on that.
     */
    IAbTestConfigService getAbTestConfigService();

    IAbTestRemoteConfigService getAbTestRemoteConfigService();

    IInvolvedExperimentsService getInvolvedExperimentsService();

    ISuitableExperimentsService getSuitableExperimentsService();

    IUserConfigService getUserConfigService();

    ITaskService getTaskService();

    IReportService getReportService();

    IUserService getUserService();

    IProjectService getProjectService();

    IPeopleService getPeopleService();
}
