package com.vl.vibesmusic.VLType.genretype;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.vibesmusic.R;

import java.util.List;
import java.util.Random;

/**
 * Shows genres as tiles. Each tile gets a different solid color from a shuffled palette.
 */
public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.ViewHolder> {

    private List<GenreModel> genreModels;
    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Holds one parsed color per position plus one spare. onBindViewHolder indexes it directly by
     * position, so the genre list must not grow after construction.
     */
    private int[] gColors;

    /**
     * Colors used for the background of the genre list items. A longer list of genres starts
     * over from the first color.
     */
    private String[] mColors = {
            "#F44336",
            "#E91E63",
            "#673AB7",
            "#2196F3",
            "#FFC107",
            "#795548",
            "#9E9E9E",
            "#607D8B",
            "#00BCD4",
            "#f50057",
            "#212121"
    };

    /**
     * Constructor
     */
    public GenreAdapter(List<GenreModel> genreModels, Context context){
        this.context = context;
        this.genreModels = genreModels;
        // getItemCount() reads genreModels, so the list must be assigned before the colors are
        // built. The number of colors is fixed by the list size at this moment.
        gColors = genreBackgroundColorArray();
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Inflate the item_genre layout when the viewholder is created
     * @param viewGroup
     * @param i
     * @return
     */
    @NonNull
    @Override
    public GenreAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = layoutInflater.inflate(R.layout.item_genre, viewGroup, false);
        return new GenreAdapter.ViewHolder(view);
    }

    /**
     * Bind the data to the recycler view list item's view components
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull GenreAdapter.ViewHolder viewHolder, int position) {

        // Set the current genre name to its view
        viewHolder.genreTitle.setText(genreModels.get(position).getGenreName());

        // Make a square edged drawable of the color @position of the gColors array
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{gColors[position], gColors[position]});
        // Both gradient stops use the same color, so the tile is a flat fill.
        gradientDrawable.setCornerRadius(0f);

        // Set it as the background properly
        viewHolder.genreRelativeView.setBackground(gradientDrawable);


        /**
         * On user click show a toast with the clicked item's position
         */
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the position captured when the row was bound.
                Toast toast = Toast.makeText(context,"Item " + position +" is clicked.", Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }


    /**
     * The recycler view should be the same size as the list of stuff to print
     * @return
     */
    @Override
    public int getItemCount() {
        return genreModels.size();
    }

    /**
     * The ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView genreTitle;
        RelativeLayout genreRelativeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            genreTitle = itemView.findViewById(R.id.card_genre_title);
            genreRelativeView = itemView.findViewById(R.id.genreColorWrapper);
        }
    }

    /**
     * @return  Returns an integer array of colors for the background of the genre list
     */
    public int[] genreBackgroundColorArray() {

        // Setup variable
        int[] colors = new int[ getItemCount() + 1];

        // Shuffle the array of String resource colors fields
        shuffleArray(mColors);

        // Convert the shuffled color strings to Int and store to the colors array
        for (int i = 0; i <= getItemCount(); i++) {
            // The loop runs getItemCount() + 1 times, past the palette from 11 genres on, so the
            // palette repeats. With 4 genres, shuffled palette entries 0 to 4 are used.
            colors[i] = Color.parseColor(mColors[i % mColors.length]);
        }

        return colors;
    }


    /**
     * Shuffling the array of Strings
     *
     * @param array
     */
    private static void shuffleArray(String[] array)
    {
        int index;
        String temp;
        Random random = new Random();
        for (int i = array.length - 1; i > 0; i--)
        {
            // Fisher-Yates shuffle: index lies in [0, i], so every ordering is equally likely and
            // no color repeats.
            index = random.nextInt(i + 1);
            temp = array[index];
            array[index] = array[i];
            array[i] = temp;
        }
    }
}
