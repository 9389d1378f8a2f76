// Stand-in for the graph library's chart component (oracle.dss.graph.Graph).
package oracle.dss.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

import oracle.dss.dataView.LocalDataSource;

/** Draws the rows of its data source as series over the columns: type 17 side by side bars, 18 stacked bars, others lines. */
public class Graph extends JComponent {
    private static final int BARS = 17, STACKED = 18;
    private static final Color[] COLORS = {new Color(66, 114, 196), new Color(237, 125, 49), new Color(112, 173, 71),
                                           new Color(255, 192, 0), new Color(91, 155, 213), new Color(165, 165, 165)};
    private LocalDataSource data;
    private int type = BARS;
    private boolean threeD;
    private final Title title = new Title(), y1Title = new Title(), o1Title = new Title();

    public Graph() {
        setPreferredSize(new Dimension(400, 250));
        setBackground(Color.WHITE);
        setOpaque(true);
    }

    public Graph(LocalDataSource data) {
        this();
        this.data = data;
    }

    public void setDataSource(LocalDataSource data) {
        this.data = data;
        repaint();
    }

    public void setGraphType(int type) {
        this.type = type;
        repaint();
    }

    public int getGraphType() {
        return type;
    }

    public void set3DEffect(boolean on) {
        threeD = on;
        repaint();
    }

    public boolean is3DEffect() {
        return threeD;
    }

    /** Drawn flat in any case. */
    public void setGroup3DPanels(boolean on) {
    }

    public Title getTitle() {
        return title;
    }

    public Title getY1Title() {
        return y1Title;
    }

    public Title getO1Title() {
        return o1Title;
    }

    /** A text of the graph: the title, the value axis title or the group axis title. */
    public class Title {
        private String text;

        public void setText(String text) {
            this.text = text;
            repaint();
        }

        public String getText() {
            return text;
        }
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.BLACK);
        FontMetrics fm = g.getFontMetrics();
        int lh = fm.getHeight();
        int top = 10 + (title.text != null ? lh + 5 : 0);
        if (title.text != null) {
            g.drawString(title.text, (getWidth() - fm.stringWidth(title.text)) / 2, 10 + fm.getAscent());
        }
        int rows = data == null ? 0 : data.getRowCount(), cols = data == null ? 0 : data.getColumnCount();
        int legendW = 0;
        for (int r = 0; r < rows; r++) {
            legendW = Math.max(legendW, fm.stringWidth(data.getRowLabel(r)) + 20);
        }
        int left = 60 + (y1Title.text != null ? lh : 0), right = getWidth() - 15 - legendW;
        int bottom = getHeight() - 10 - lh - (o1Title.text != null ? lh + 5 : 0);
        if (y1Title.text != null) {
            Graphics2D v = (Graphics2D) g.create();
            v.rotate(-Math.PI / 2);
            v.drawString(y1Title.text, -(top + bottom + fm.stringWidth(y1Title.text)) / 2, 10 + fm.getAscent());
            v.dispose();
        }
        if (o1Title.text != null) {
            g.drawString(o1Title.text, (left + right - fm.stringWidth(o1Title.text)) / 2, getHeight() - 10);
        }
        if (cols == 0 || right <= left || bottom <= top) {
            g.dispose();
            return;
        }
        double max = 0, min = 0;
        for (int c = 0; c < cols; c++) {
            double pos = 0, neg = 0;
            for (int r = 0; r < rows; r++) {
                double v = data.getValue(r, c);
                if (type == STACKED) {
                    if (v > 0) pos += v; else neg += v;
                } else {
                    pos = Math.max(pos, v);
                    neg = Math.min(neg, v);
                }
            }
            max = Math.max(max, pos);
            min = Math.min(min, neg);
        }
        if (max == min) {
            max = min + 1;
        }
        double scale = (bottom - top) / (max - min);
        int zero = bottom - (int) Math.round(-min * scale);
        g.setColor(Color.GRAY);
        g.drawLine(left, top, left, bottom);
        g.drawLine(left, zero, right, zero);
        for (int i = 0; i <= 4; i++) {
            double v = min + (max - min) * i / 4;
            int y = bottom - (int) Math.round((v - min) * scale);
            String s = String.format("%.4g", v);
            g.drawString(s, left - 5 - fm.stringWidth(s), y + fm.getAscent() / 2);
        }
        double groupW = (right - left) / (double) cols;
        for (int c = 0; c < cols; c++) {
            String label = data.getColumnLabel(c);
            int x = left + (int) (groupW * c + (groupW - fm.stringWidth(label)) / 2);
            g.setColor(Color.BLACK);
            g.drawString(label, x, bottom + fm.getAscent() + 2);
        }
        int depth = threeD ? 6 : 0;
        int[] lastX = new int[rows], lastY = new int[rows];
        for (int c = 0; c < cols; c++) {
            double base = 0, negBase = 0;
            for (int r = 0; r < rows; r++) {
                double v = data.getValue(r, c);
                Color color = COLORS[r % COLORS.length];
                int x, w;
                double from;
                if (type == STACKED) {
                    x = left + (int) (groupW * c + groupW * 0.2);
                    w = (int) (groupW * 0.6);
                    from = v >= 0 ? base : negBase;
                    if (v >= 0) base += v; else negBase += v;
                } else {
                    double barW = groupW * 0.8 / Math.max(1, rows);
                    x = left + (int) (groupW * c + groupW * 0.1 + barW * r);
                    w = Math.max(1, (int) barW);
                    from = 0;
                }
                int y1 = zero - (int) Math.round(from * scale), y2 = zero - (int) Math.round((from + v) * scale);
                if (type != BARS && type != STACKED) {
                    int px = left + (int) (groupW * c + groupW / 2);
                    g.setColor(color);
                    g.setStroke(new BasicStroke(2));
                    if (c > 0) {
                        g.drawLine(lastX[r], lastY[r], px, y2);
                    }
                    g.fillOval(px - 3, y2 - 3, 6, 6);
                    lastX[r] = px;
                    lastY[r] = y2;
                    continue;
                }
                int y = Math.min(y1, y2), h = Math.abs(y2 - y1);
                if (depth > 0) {
                    g.setColor(color.darker());
                    g.fillPolygon(new int[] {x + w, x + w + depth, x + w + depth, x + w},
                                  new int[] {y, y - depth, y + h - depth, y + h}, 4);
                    g.fillPolygon(new int[] {x, x + depth, x + w + depth, x + w},
                                  new int[] {y, y - depth, y - depth, y}, 4);
                }
                g.setColor(color);
                g.fillRect(x, y, w, h);
            }
        }
        g.setStroke(new BasicStroke(1));
        for (int r = 0; r < rows; r++) {
            int y = top + r * (lh + 2);
            g.setColor(COLORS[r % COLORS.length]);
            g.fillRect(right + 10, y + 2, 10, lh - 4);
            g.setColor(Color.BLACK);
            g.drawString(data.getRowLabel(r), right + 25, y + fm.getAscent());
        }
        g.dispose();
    }
}
