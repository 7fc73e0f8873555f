/*
 * When the container initializes the servlet, starts Quartz's default scheduler and registers the
 * CustomerDbDetail job, which fires at once and then every 24 hours; destroy shuts the scheduler
 * down. base_product is read from the DB settings' BaseProduct when the class loads and is a
 * public mutable static that other code reads.
 */
package com.rennero.raymedi.webreporter.servlet;

import com.rennero.raymedi.common.util.ConnectionUtil;
import com.rennero.raymedi.webreporter.util.CustomerDbDetail;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.quartz.JobBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Loaded at start-up by web.xml: schedules the web reporter's jobs.
 */
public class InitWebReporterServlet extends HttpServlet {

    private static final Logger LOGGER = Logger.getLogger("InitWebReporterServlet.class");

    /**
     * Set once at class initialization, but public and non-final, so any code can change it for
     * the whole JVM; CustomerTest does so and sets it back to POS.
     */
    public static String base_product = ConnectionUtil.getDBConfigProperty("BaseProduct");

    private Scheduler scheduler;

    @Override
    public void init() throws ServletException {
        try {
            // The JVM-wide default Quartz scheduler; jobs scheduled before start wait until start
            // is called.
            scheduler = StdSchedulerFactory.getDefaultScheduler();
            // Database statistics go to SAM at start and then once a day.
            scheduler.scheduleJob(JobBuilder.newJob(CustomerDbDetail.class).withIdentity("customerDbDetail").build(),
                    TriggerBuilder.newTrigger().startNow()
                            .withSchedule(SimpleScheduleBuilder.repeatHourlyForever(24)).build());
            scheduler.start();
        } catch (SchedulerException e) {
            // If init throws, the container does not put the servlet into service.
            throw new ServletException(e);
        }
    }

    @Override
    public void destroy() {
        try {
            // shutdown() with no argument does not wait for running jobs to finish.
            scheduler.shutdown();
        } catch (SchedulerException e) {
            // The failure is only logged, so the container's shutdown goes on.
            LOGGER.log(Level.SEVERE, "Scheduler shutdown failed", e);
        }
    }
}
