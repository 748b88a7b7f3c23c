package holdtime.xlxc.activities.personalcenter;

import holdtime.xlxc.service.ManagerService;

/**
 * 我的评价: the yc page of trainings to rate, shown like MyBookingCarActivity.
 */
public class MyCommentActivity extends MyBookingCarActivity {
    @Override
    protected String title() {
        return "我的评价";
    }

    @Override
    protected String url(String mobile) {
        ManagerService managerService = new ManagerService();
        return managerService.myComment(this, mobile);
    }
}
