/*
 * Orders withdrawal options by ascending money, breaking ties by descending type; MineFragment
 * re-sorts its option list with it.
 */
package com.belranex.answer.mine

import com.belranex.answer.model.WithDrawBean

object WithDrawComparator : Comparator<WithDrawBean> {
    override fun compare(a: WithDrawBean, b: WithDrawBean): Int {
        // 按 money 从小到大按顺序，如果 money 相同，则按 type 从大到小
        return if (a.money == b.money) {
            b.type.compareTo(a.type)
        } else {
            a.money.compareTo(b.money)
        }
    }
}
