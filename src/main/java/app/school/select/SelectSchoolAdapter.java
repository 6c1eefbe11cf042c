/*
 * Binds a list of schools to rows that reuse one layout. Each row shows its first letter as a
 * header only where the letter changes from the row before, and shows a tick where the school's id
 * matches the selected school's id. A tap on a row replaces the selection and redraws the list,
 * and the host reads the choice back through getSelectedSchool.
 */
package app.school.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.bean.GetSchoolListBean.School;

import java.util.List;

/**
 * The school list, with a letter header over the first school of each letter and a tick on the
 * selected one; tapping a row selects it.
 */
public class SelectSchoolAdapter extends BaseAdapter {
    private final Context context;
    private final List<School> schools;
    private School selectedSchool;

    public SelectSchoolAdapter(Context context, List<School> schools, School selectedSchool) {
        this.context = context;
        // The list is kept by reference, not copied, so changes to it show after
        // notifyDataSetChanged.
        this.schools = schools;
        this.selectedSchool = selectedSchool;
    }

    public School getSelectedSchool() {
        return selectedSchool;
    }

    @Override
    public int getCount() {
        return schools.size();
    }

    @Override
    public School getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) v = LayoutInflater.from(context).inflate(R.layout.selectschool_list_item, parent, false);
        TextView indexTv = (TextView) v.findViewById(R.id.selectschool_index_tv);
        TextView schoolTv = (TextView) v.findViewById(R.id.selectschool_school_tv);
        ImageView tickIv = (ImageView) v.findViewById(R.id.selectschool_tick_iv);
        final School school = schools.get(position);
        String letter = school.getFirstLetter();
        // Headers group correctly only when the list is sorted by letter; for A, A, B the headers
        // fall on rows 0 and 2. In an unsorted list one letter can head more than one run.
        boolean header = position == 0 || !letter.equals(schools.get(position - 1).getFirstLetter());
        indexTv.setVisibility(header ? View.VISIBLE : View.GONE);
        // The text is set even when the header is hidden, so a reused row never keeps an old
        // letter.
        indexTv.setText(letter);
        schoolTv.setText(school.getCustomerName());
        // Schools are compared by id, not by object, so the school passed in matches its copy in
        // the list. A school with a null id is never ticked.
        boolean selected = selectedSchool != null && school.getId() != null && school.getId().equals(selectedSchool.getId());
        tickIv.setVisibility(selected ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, capturing this row's school, because a recycled view
        // may have shown another school before.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedSchool = school;
                notifyDataSetChanged();
            }
        });
        return v;
    }
}
