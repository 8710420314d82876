/*
 * Orders TrainSub items by a sort type fixed at construction. Type 2 sorts by booked count and
 * type 3 by grade, both highest first.
 */
package cn.GalviRia.ART.ui;

import cn.GalviRia.ART.entity.TrainSub;

import java.util.Comparator;

class TrainSubComp implements Comparator< TrainSub > {

    private int sortType;

    public TrainSubComp(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public int compare(TrainSub lhs, TrainSub rhs) {

        int order = 0;

        switch (sortType) {

            // Types 0 and 1, and unknown values, report every pair as equal, which leaves a stable
            // sort's order unchanged.
            case 0:
                // 默认

                break;
            case 1:
                // 最近

                break;
            case 2:
                // 人气

                order = rhs.getBooked() - lhs.getBooked();

                break;
            case 3:
                // 评分

                // 从高到低.
                order = Float.compare(rhs.getGrade(), lhs.getGrade());
                break;
        }

        return order;
    }

}
